/*
 * Reads document data out of the app's packaged assets and copies asset files onto the filesystem.
 * The lookup methods follow one path: open an asset through the Context's AssetManager, pass the
 * stream to parseXml with the single SAX handler built in the constructor, then ask that handler
 * for the result. The result is a DocumentInfo, a DocumentImageData, or a DocumentXmlInfo that
 * resolves a page address to a LocalContent. Because the handler is shared, a parse must finish
 * before its getter is called, and failures to open, parse or query are logged and turned into a
 * null result. The copy methods move a single asset, or the entries of one folder under doc_data,
 * into a target directory.
 */
package com.rallavio.lib.data.document;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.rallavio.lib.api.ApiException;
import com.rallavio.lib.api.SaxGetDocInfoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DocumentInfoAsset
{
    private static final String TAG = "DocumentInfoAsset";

    /**
     * Source of the AssetManager for every method; set once by the constructor, and only
     * getLocalContentsInfo checks it for null before calling getResources.
     */
    private Context context = null;
    /**
     * The one SAX handler that each lookup parses into and then reads its result back from; the
     * info_type given to the constructor is fixed into it.
     */
    private SaxGetDocInfoHandler docInfoHandler = null;

    /**
     * Parses with a namespace-aware reader that sends events to the given handler. The stream is
     * closed in the finally block whether parsing succeeds or throws, so callers must not reuse
     * it, and any parser or I/O exception propagates to the caller.
     */
    static private void parseXml(DefaultHandler defaultHandler, InputStream instream ) throws Exception
    {
        try
        {
            // Get Parser Creator
            SAXParserFactory parserCreator = SAXParserFactory.newInstance();
            // the handlers match elements by local name, which a parser gives only when namespace aware
            parserCreator.setNamespaceAware(true);

            // Get Creator
            SAXParser parser = parserCreator.newSAXParser();

            // Get XML Reader
            XMLReader reader = parser.getXMLReader();

            // Do not resolve external entities
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // SetHandler of Reader (= Receive event)
            reader.setContentHandler( defaultHandler );

            // XML parsing
            reader.parse( new InputSource(instream) );

        }
        finally
        {
            //release inputStream
            instream.close();
        }
    }

    /**
     * Builds the shared handler right away, so docInfoHandler is non-null for any instance made
     * through this constructor.
     */
    public DocumentInfoAsset(Context context, SaxGetDocInfoHandler.info_type type)
    {
        this.context = context;

        docInfoHandler = new SaxGetDocInfoHandler(type);
    }

    /**
     * Copies the asset at src, a path inside the asset tree, to the filesystem path dest, creating
     * missing parent directories first. Returns true only when the whole copy completes; a failed
     * mkdirs or any exception gives false and is logged.
     */
    public boolean copyBgImageFile(String src, String dest)
    {
        boolean ret = false;

        Log.i(TAG, "[601_DOC] copyBgImageFile() - SRC PATH : " + src  + " DEST PATH : " + dest);

        AssetManager assetManager = context.getResources().getAssets();
        if (assetManager == null)
        {
            Log.e(TAG, "[601_DOC] getImageInfo() - failed to get instance of assetManager");
        }

        InputStream is = null;
        OutputStream os = null;

        try
        {
            is = assetManager.open(src);
            // A dest with no directory part makes getParent return null, and new File(null) then
            // throws NullPointerException, which the catch below turns into false.
            File destFile = new File(dest);
            String parentDir = destFile.getParent();
            File parent = new File(parentDir);

            if(!parent.exists())
            {
                if(!parent.mkdirs())
                {
                    Log.e(TAG,"[601_DOC] copyBgImageFile() - failed to create dest file : " + dest);
                    return ret;
                }
            }
            os = new FileOutputStream(dest);

            // Copies in 1 KB chunks; read returns -1 at the end of the asset and may fill less
            // than the buffer, so only the first length bytes are written on each pass.
            byte[] buffer = new byte[1024];
            int length;
            while((length = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, length);
            }

            is.close();
            os.flush();
            os.close();
            // Set only after the output is flushed and closed, so a failure while closing still
            // reports false.
            ret = true;
        }
        catch (Exception e)
        {
            Log.e(TAG, "[601_DOC] copyBgImageFile() - I/O Exception@getDocumentInfo : " + e.getMessage());
        }

        return ret;
    }

    /**
     * Copies the entries listed directly under doc_data/<Content_Name> into the directory dest,
     * one level deep, each to a file of the same name. A null docInfo or an empty listing copies
     * nothing.
     */
    public void copyFileOrDir(DocumentInfo docInfo, String dest)
    {
        if(docInfo != null)
        {
            AssetManager assetManager = context.getResources().getAssets();
            String relativePath = "doc_data/" + docInfo.Content_Name;

            try
            {
                // list() returns bare entry names, not paths prefixed with relativePath, so each
                // one is joined to relativePath for the source and to dest for the target file.
                String assets[] = assetManager.list(relativePath);
                if (assets.length == 0)
                {
                }
                else
                {
                    // A failed directory creation is only logged; each copyBgImageFile call tries
                    // to create the parent again and fails on its own.
                    String fullPath = dest;
                    File dir = new File(fullPath);
                    if (!dir.exists())
                    {
                        if (!dir.mkdirs())
                        {
                            Log.i("tag", "could not create dir " + fullPath);
                        }
                    }

                    // The boolean result of each copy is not checked, so one failed entry does not
                    // stop the rest.
                    for (String asset : assets)
                    {
                        copyBgImageFile(relativePath + "/" + asset, new File(dest, asset).getPath());
                    }
                }
            }
            catch (IOException ex)
            {
                Log.e(TAG, "[ERROR] copyFileOrDir() - I/O Exception@getDocumentInfo : " + ex.getMessage());
            }
        }
    }

    /**
     * Parses the document XML at docXmlPath and returns the DocumentInfo the handler built from
     * it. Returns null when the path or handler is null, the asset cannot be opened, parsing
     * throws, or the handler raises ApiException.
     */
    public DocumentInfo getDocInfoFromAsset(final String docXmlPath)
    {
        DocumentInfo docInfo = null;

        if (docXmlPath == null)
        {
            Log.e(TAG, "[601_DOC] getDocInfoFromAsset() - docXmlPath is null");
            return docInfo;
        }

        Log.e(TAG, "[601_DOC] getDocInfoFromAsset() - docXmlPath ---> " + docXmlPath);

        if (docInfoHandler == null)
        {
            Log.e(TAG, "[601_DOC] getDocInfoFromAsset() - sax_image_handler is null");
            return docInfo;
        }

        AssetManager assetManager = context.getResources().getAssets();
        if (assetManager == null)
        {
            Log.e(TAG, "[601_DOC] getLocalCentent() - failed to get instance of assetManager");
        }

        InputStream is = null;

        try
        {
            is = assetManager.open(docXmlPath);
        }
        catch (Exception e1)
        {
            Log.e(TAG, "[601_DOC] getLocalContentsInfo() - failed to open document xml file : " + docXmlPath);
            return docInfo;
        }

        try
        {
            // The handler is queried only after a successful parse; a failed parse returns before
            // any getter is called.
            parseXml(docInfoHandler, is);
        }
        catch (Exception e1)
        {
            Log.e(TAG, "[601_DOC] getDocInfoFromAsset() - Exception@doXmlParser : " + e1.getMessage());
            e1.printStackTrace();
            return docInfo;
        }

        try
        {
            docInfo = docInfoHandler.getDocumentInfo();
        }
        catch (ApiException e)
        {
            Log.e(TAG, "[601_DOC] getDocInfoFromAsset() - Exception@getDocumentInfo : " + e.getMessage());
            e.printStackTrace();
        }

        return docInfo;
    }

    /**
     * Follows the same open, parse, query sequence as getDocInfoFromAsset, but returns the
     * handler's DocumentImageData and has no null check on docXmlPath. Returns null when opening
     * or parsing fails or ApiException is raised.
     */
    public DocumentImageData getImageInfo(final String docXmlPath) throws Exception
    {
        DocumentImageData imageData = null;

        AssetManager assetManager = context.getResources().getAssets();
        if(assetManager == null)
        {
            Log.e(TAG, "[601_DOC] getLocalCentent() - failed to get instance of assetManager");
        }

        InputStream is = null;

        try
        {
            is = assetManager.open(docXmlPath);
        }
        catch (Exception e1)
        {
            Log.e(TAG, "[601_DOC] getLocalContentsInfo() - failed to open document xml file : " + docXmlPath);
            return imageData;
        }

        try {
            parseXml(docInfoHandler, is);
        }
        catch (Exception e1)
        {
            Log.e(TAG, "[601_DOC] getImageInfo() - failed to open document xml file : " + docXmlPath);
            e1.printStackTrace();
            return imageData;
        }

        try
        {
            imageData = docInfoHandler.getDocumentImageData();
        }
        catch (ApiException e)
        {
            Log.e(TAG, "[601_DOC] getImageInfo() - Exception@getDocumentInfo : " + e.getMessage());
            e.printStackTrace();
        }

        return imageData;
    }

    /**
     * Parses the fixed asset doc_data/unimation/unimation.xml and returns the handler's
     * DocumentImageData. Returns null on an IOException while opening, a parse failure, or
     * ApiException.
     */
    public DocumentImageData getDocInfo(long ullPageAddress) throws Exception
    {
        DocumentImageData imageData = null;
        String docInfoFile = "doc_data/unimation/unimation.xml";

        AssetManager assetManager = context.getResources().getAssets();
        if(assetManager == null)
        {
            Log.e(TAG, "[601_DOC] getImageInfo() - failed to get instance of assetManager");
        }

        InputStream is = null;

        try
        {
            is = assetManager.open(docInfoFile);
        }
        catch (IOException e1)
        {
            Log.e(TAG, "[601_DOC] getImageInfo() - I/O Exception@getDocumentInfo : " + e1.getMessage());
            return imageData;
        }

        try
        {
            parseXml(docInfoHandler, is );
        }
        catch (Exception e1)
        {
            Log.e(TAG, "[601_DOC] getImageInfo() - failed to open document xml file : ");
            e1.printStackTrace();
            return imageData;
        }

        try
        {
            imageData = docInfoHandler.getDocumentImageData();
        }
        catch (ApiException e)
        {
            Log.e(TAG, "[601_DOC] getImageInfo() - Exception@getDocumentInfo : " + e.getMessage());
            e.printStackTrace();
        }

        return imageData;
    }

    //ullPageAddress로 해당 document의 파일 명과 document시작/끝 주소를 얻어옴
    public LocalContent getLocalContentsInfo(long ullPageAddress)
    {
        // Resolves a page address to its LocalContent. It parses doc_data/doc_info.xml into the
        // handler, takes the DocumentXmlInfo it produced and looks the address up there. Returns
        // null when the handler or context is null, opening or parsing fails, the handler gives no
        // DocumentXmlInfo, no range matches, or ApiException is raised.
        LocalContent localContent = null;

        if (docInfoHandler == null)
        {
            Log.e(TAG, "[601_DOC] getContentsName() - sax_image_handler is null");
            return localContent;
        }

        // Checked before getResources is reached, so a null context yields null here rather than
        // an exception.
        if (context == null)
        {
            return localContent;
        }

        // Reparsed on every call; nothing is kept between lookups.
        String docInfoFile = "doc_data/doc_info.xml";

        AssetManager assetManager = context.getResources().getAssets();
        if (assetManager == null)
        {
            Log.e(TAG, "[601_DOC] getLocalCentent() - failed to get instance of assetManager");
        }

        InputStream is = null;

        try
        {
            is = assetManager.open(docInfoFile);
        }
        catch (Exception e1)
        {
            Log.e(TAG, "[601_DOC] getLocalContentsInfo() - failed to open document xml file : " + docInfoFile);
            return localContent;
        }

        try
        {
            parseXml(docInfoHandler, is);
        }
        catch (Exception e1)
        {
            Log.e(TAG, "[601_DOC] getLocalContentsInfo() - Exception@doXmlParser : " + e1.getMessage());
            e1.printStackTrace();
            return localContent;
        }

        try
        {
            //doc_info.xml 파일에서 document 시작/끝 주소 값들을 가져옴
            DocumentXmlInfo docXmlInfo = docInfoHandler.getDocumentXmlInfo();
            if (docXmlInfo != null) {
                localContent = docXmlInfo.GetLocalContentsInfo(ullPageAddress);
            }
        }
        catch (ApiException e)
        {
            Log.e(TAG, "[601_DOC] getLocalContentsInfo() - Exception@getDocumentInfo : " + e.getMessage());
            e.printStackTrace();
        }

        return localContent;
    }

    /**
     * Tests for existence by opening the asset: a successful open gives true, and any exception,
     * including a missing file, gives false.
     */
    public boolean isFileExisted(String filePath)
    {
        boolean ret = false;

        AssetManager assetManager = context.getResources().getAssets();
        if(assetManager == null)
        {
            Log.e(TAG,"[601_DOC] getLocalCentent() - failed to get instance of assetManager");
        }

        InputStream is = null;

        try
        {
            is = assetManager.open(filePath);
            ret = true;
        }
        catch (Exception e1)
        {
            ret = false;
        }
        return ret;
    }
}
