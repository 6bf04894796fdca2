/*
 * Feeds a firmware image to an over-the-air update in fixed-size blocks. The inner FwFile copies a
 * bundled asset from the firmware folder into a cache file without its 16-byte header, records the
 * data size and CRC, and reopens the copy for reading. The outer class hands out blocks from it
 * and keeps a running count of bytes sent for progress and completion. It can roll that count back
 * by the last block for a resend, and deinitialize closes the stream.
 */
package com.rallavio.lib.streaming.ble.ota;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.rallavio.lib.log.LOG;
import com.rallavio.lib.util.PGUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OTABlockManager {
    final String tag = "OTABlockManager";
    /**
     * Largest block handed out per call; the last block of an image is shorter when its size is
     * not a multiple of 900.
     */
    static final int BLOCK_SIZE = 900;
    static final int SIZE_FIELD_LENGTH = 4;
    static final int CHECKSUM_LENGTH = 4;
    /**
     * The CRC is fed 12 bytes at a time, with one shorter final chunk for any remainder.
     */
    static final int CRC_CHUNK_SIZE = 12;

    private Context context = null;

    private FwFile fwFile = null;
    /**
     * The firmware is copied and opened here, so construction does file work; exceptions are
     * logged rather than thrown, and a failed open leaves fwFile set with no stream.
     */
    public OTABlockManager(Context context, String firmwarePath) {
        this.context = context;
        try {
            fwFile = new FwFile(firmwarePath);
            fwFile.open();
        } catch (Exception ex) {
            LOG.e(tag, "OTA::Exeption@Intialize() " + ex.getMessage());
        }
        sentSize = 0;
    }
    /**
     * Same steps as the constructor: replaces fwFile and resets the sent count.
     */
    private void openFirmware(String firmwarePath) {
        try {
            fwFile = new FwFile(firmwarePath);
            fwFile.open();
        } catch (Exception ex) {
            LOG.e(tag, "OTA::Exeption@Intialize() " + ex.getMessage());
        }
        sentSize = 0;
    }

    public int GetFileCRC() {
        return (fwFile == null) ? -1 : fwFile.getCRC();
    }
    public long GetFileSize() {
        return (fwFile == null) ? -1 : fwFile.getSize();
    }
    byte[] lastSentBlock = null;
    public byte[] GetLastSentBlockStream() {
        return lastSentBlock;
    }

    /**
     * Each call consumes the next bytes of the stream and adds their count to sentSize; the
     * returned array is also kept as the last sent block.
     */
    public byte[] GetNextBlockStream() {
        if (fwFile == null) {
            return null;
        }
        lastSentBlock = fwFile.GetNextBlockStream();
        sentSize += lastSentBlock.length;
        return lastSentBlock;
    }
    long sentSize = 0;
    public long GetSentSize() {
        return sentSize;
    }

    /**
     * With a 1000-byte image, blocks of 900 and 100 bring sentSize to 1000, which meets the size
     * and finishes; false when no file is open.
     */
    public boolean IsItFinished() {
        return (fwFile == null) ? false : (sentSize >= fwFile.getSize());
    }

    /**
     * Only the counter moves back; the stream stays where it is, so the bytes to resend are the
     * ones still held by GetLastSentBlockStream.
     */
    public void RestoreLastSentBlockStream() {
        sentSize -=  lastSentBlock.length;
    }

    public void deinitialize() {
        if (fwFile != null) {
            fwFile.close();
            fwFile = null;
        }
    }

    public class FwFile{
        private FileInputStream inputStream = null;
        static final int HEADER_SIZE = 16;
        /**
         * Cache path for the header-stripped copy; it is deleted and recreated on each open.
         */
        final private String tempFilePath = new File(context.getCacheDir(),
                    "v023_temp.pg").getPath();
        private String firmwarePath = "firmware/V023.pg";

        private int crc = 0;
        private int size  = 0;

        /**
         * The name is resolved inside the app's firmware asset folder, so V024.pg becomes
         * firmware/V024.pg.
         */
        public FwFile(String firmwarePath){
            this.firmwarePath = "firmware/" + firmwarePath;
        }

        /**
         * Runs CRC-16 over the whole array with PGUtils, starting from 0: a 30-byte input goes in
         * as two 12-byte chunks and one 6-byte chunk. An empty array gives 0, and an exception
         * part-way returns the value reached so far.
         */
        private static int calculateCrc(byte[] input, int pos, int size) {
            int totalLength = input.length;
            int uCrc16= 0;

            PGUtils fu = new PGUtils();

            final int uImageSize = input.length;

            int remain = input.length;
            if(input.length > 0) {
                try{
                    int allPos= 0;
                    byte[] buffer = new byte[CRC_CHUNK_SIZE];
                    while(remain-allPos >= CRC_CHUNK_SIZE) {
                        System.arraycopy(input, allPos, buffer, 0, CRC_CHUNK_SIZE);
                        uCrc16 = fu.crc16Update(buffer, CRC_CHUNK_SIZE, uCrc16);
                        allPos += CRC_CHUNK_SIZE;
                    }

                    remain = totalLength - allPos;
                    if(remain > 0) {
                        System.arraycopy(input, allPos, buffer, 0, remain);
                        uCrc16 = fu.crc16Update(buffer, remain, uCrc16);
                    }

                    Log.d("OTABlockManager", "OTA::CalculatedFileCRC] File Szie : "+uImageSize + ", CRC : "+uCrc16);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            return uCrc16;
        }

        private InputStream openAsset(String assetPath){
            InputStream inputstream = null;

            AssetManager am = context.getResources().getAssets();
            if(am != null){
                try {
                    inputstream = am.open(assetPath);
                } catch (IOException e) {
                    LOG.e(tag, "OTA::failed to open file of " + assetPath);
                    e.printStackTrace();
                }
            }

            return inputstream;
        }
        private void closeStream(InputStream stream) {
            if (stream != null) {
                try {LOG.e(tag, "OTA::closeStream() ");
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
        /**
         * Reads up to BLOCK_SIZE bytes and copies just the bytes read into a right-sized array;
         * returns null when no stream is open.
         */
        public byte[] GetNextBlockStream() {
            byte[] baData = null;
            if (inputStream == null) {
                LOG.e(tag, "OTA::getSize() - inputStream is null");
                return null;
            }
            else {
                byte buffer[] = new byte[BLOCK_SIZE];
                int read = 0;
                try {
                    read = inputStream.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                baData = new byte[read];
                System.arraycopy(buffer, 0, baData, 0, read);
            }

            return baData;
        }

        public void close(){
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        /**
         * Copies the asset to tempFilePath minus its header and returns a stream over the copy, or
         * null if the file cannot be created, read or written.
         */
        public FileInputStream createFirmware(String tempFilePath){
            FileInputStream retFileInputStream = null;
            InputStream in_s = openAsset(firmwarePath);

            File file = new File(tempFilePath);
            if(file.exists() == false){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return retFileInputStream;
                }
            }else{
                try {
                    file.delete();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return retFileInputStream;
                }
            }

            int _size = getSize(in_s);
            // The asset length comes from available(); a 1016-byte asset leaves a 1000-byte image
            // after the 16-byte header.
            size = _size - 16; // - header size
            byte[] baHeader = new byte[16];
            byte[] baData = new byte[size];
            try {
                BufferedInputStream bfin_s =  new BufferedInputStream(in_s);
                bfin_s.read(baHeader, 0, 16);
                bfin_s.read(baData, 0, size);
                bfin_s.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return retFileInputStream;
            } catch (IOException e) {
                e.printStackTrace();
                return retFileInputStream;
            }

            // The CRC covers only the data after the header, matching the bytes that are written
            // and later sent.
            crc = calculateCrc(baData, 0, CRC_CHUNK_SIZE);

            try {
                FileOutputStream ostr;
                ostr = new FileOutputStream(file , false);
                ostr.write(baData, 0, baData.length);
                ostr.flush();
                ostr.close();
                retFileInputStream = null;
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return retFileInputStream;
            } catch (IOException e) {
                e.printStackTrace();
                return retFileInputStream;
            }

            try{
                retFileInputStream = new FileInputStream(new File(tempFilePath));
            }
            catch(FileNotFoundException e){
                e.printStackTrace();
            }

            closeStream(in_s);
            return retFileInputStream;
        }

        public int getCRC()
        {
            return crc;
        }

        public int getSize()
        {
            return size;
        }

        /**
         * Returns 0 for a null stream or when available() throws.
         */
        public int getSize(InputStream inputStream) {
            int size = 0;
            if (inputStream == null) {
                LOG.e(tag, "OTA::getSize() - inputStream is null");
                size = 0;
            }
            else {
                try{
                    size = inputStream.available();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return size;
        }

        /**
         * True when the cached copy was written and reopened; the outer class does not read this
         * result.
         */
        public boolean open(){

            inputStream =  createFirmware(tempFilePath);
            boolean isOpened = (inputStream != null);
            return isOpened;
        }


    }

}
