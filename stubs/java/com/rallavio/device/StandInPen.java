// Stand-in for the digital pen itself (an ADP-611 BLE or ADP-612 SPP pen), at the Bluetooth
// boundary: it speaks the pen's frames to the SDK's stream code (see PGPenInterface). It opens a
// session with RTS, answers the host's requests (CTS, pen info, battery, memory, mode, hover,
// flow control, sound, erase) and a firmware upgrade (init, data, store, done), and sends the
// dots its user writes while the host lets it stream. The radio under it is the host's: a socket's
// streams (serve) or a GATT link that the caller wires to send/receive.
package com.rallavio.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

public class StandInPen {

  /** Where the pen's frames go: the socket's stream or the GATT notification. */
  public interface Link {
    void send(byte[] frame);
  }

  private final String serial;
  private final String firmware;
  private final short vid;
  private final short pid;
  public volatile int battery = 80;
  public volatile int memory = 30;
  public volatile byte mode = 0;
  public volatile byte allSound = 1;
  public volatile byte sleepSound = 1;

  private Link link;
  private volatile boolean streaming = false;
  private byte seq = 0;
  private final ByteArrayOutputStream fromHost = new ByteArrayOutputStream();
  private final LinkedBlockingQueue<byte[]> hostFrames = new LinkedBlockingQueue<byte[]>();
  private Thread worker;
  private OutputStream wire;

  // firmware upgrade
  private long otaSize;
  private int otaCrc;
  private final ByteArrayOutputStream otaBlock = new ByteArrayOutputStream();
  private final ByteArrayOutputStream otaImage = new ByteArrayOutputStream();
  private volatile byte[] installed = null;

  public StandInPen(String serial, String firmware, short vid, short pid) {
    this.serial = serial;
    this.firmware = firmware;
    this.vid = vid;
    this.pid = pid;
  }

  /** The link is up: the pen's worker asks to send (RTS), then answers the host. */
  public synchronized void open(Link link) {
    this.link = link;
    streaming = false;
    worker = new Thread("StandInPen") {
      @Override
      public void run() {
        sendDevice(0);
        try {
          while (!isInterrupted()) {
            handle(hostFrames.take());
          }
        } catch (InterruptedException e) {
          // closed
        }
      }
    };
    worker.start();
  }

  /** SPP: the pen reads the host's bytes from one stream and writes its frames to the other. */
  public void serve(final InputStream in, final OutputStream out) {
    wire = out;
    open(new Link() {
      @Override
      public void send(byte[] frame) {
        try {
          out.write(frame);
          out.flush();
        } catch (IOException e) {
          close();
        }
      }
    });
    Thread reader = new Thread("StandInPenReader") {
      @Override
      public void run() {
        byte[] buf = new byte[256];
        try {
          for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            byte[] chunk = new byte[n];
            System.arraycopy(buf, 0, chunk, 0, n);
            receive(chunk);
          }
        } catch (IOException e) {
          // link closed
        }
      }
    };
    reader.setDaemon(true);
    reader.start();
  }

  /** Switched off: the pen stops, and its end of a socket's link closes. */
  public synchronized void close() {
    streaming = false;
    if (worker != null) {
      worker.interrupt();
      worker = null;
    }
    link = null;
    if (wire != null) {
      try {
        wire.close();
      } catch (IOException e) {
        // already closed
      }
      wire = null;
    }
  }

  /** Bytes from the host: complete frames [0xEF, flag, length, data..., checksum] are queued. */
  public synchronized void receive(byte[] data) {
    fromHost.write(data, 0, data.length);
    byte[] buf = fromHost.toByteArray();
    int at = 0;
    while (buf.length - at >= 4) {
      if (buf[at] != (byte) 0xEF) {
        at++;
        continue;
      }
      int len = buf[at + 2] & 0xFF;
      if (buf.length - at < len + 4) {
        break;
      }
      byte sum = 0;
      for (int i = at + 1; i < at + len + 3; i++) sum += buf[i];
      if (sum == buf[at + len + 3]) {
        byte[] frameData = new byte[len];
        System.arraycopy(buf, at + 3, frameData, 0, len);
        hostFrames.add(frameData);
        at += len + 4;
      } else {
        at++;
      }
    }
    fromHost.reset();
    fromHost.write(buf, at, buf.length - at);
  }

  public boolean isStreaming() {
    return streaming;
  }

  /** Waits until the host has let the pen stream. */
  public boolean awaitStreaming(long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (!streaming && System.currentTimeMillis() < end) Thread.sleep(10);
    return streaming;
  }

  /** The firmware image that the last finished upgrade installed, or null. */
  public byte[] installedFirmware() {
    return installed;
  }

  // ---- what the pen's user does ----

  public void penDown() {
    if (streaming) sendStream(0x11, new byte[] { 0x05, seq++ });
  }

  public void dot(long pageAddress, int x, int y, int force) {
    if (!streaming) return;
    byte[] p = new byte[14];
    p[0] = seq++;
    for (int i = 0; i < 8; i++) p[1 + i] = (byte) (pageAddress >>> (8 * i));
    p[9] = (byte) x;
    p[10] = (byte) (x >> 8);
    p[11] = (byte) y;
    p[12] = (byte) (y >> 8);
    p[13] = (byte) force;
    sendStream(0x12, p);
  }

  public void penUp() {
    if (streaming) sendStream(0x11, new byte[] { 0x06, seq++ });
  }

  // ---- the host's requests ----

  private void handle(byte[] d) {
    if (d.length == 0) return;
    int kind = d[0] & 0xFF;
    if (kind == 0x10 && d.length >= 3) {
      byte v1 = d.length > 3 ? d[3] : 0, v2 = d.length > 4 ? d[4] : 0;
      switch (d[2]) {
        case 0: streaming = true; break;
        case 3: sendDevice(2, (byte) battery); break;
        case 4: sendDevice(3, (byte) memory); break;
        case 5: sendInfo(); break;
        case 6: mode = v1; sendDevice(6, v1); break;
        case 7: memory = 0; sendDevice(7); break;
        case 8: sendDevice(8, v1); break;
        case 10: streaming = v1 == 1; sendDevice(10, v1); break;
        case 13:
          if (v1 == 1) allSound = v2;
          if (v1 == 2) sleepSound = v2;
          sendDevice(13, allSound, sleepSound);
          break;
        default: break;
      }
    } else if (kind == 0x22) {
      memory = 0;
      sendDevice(7);
    } else if (kind >= 0x30 && kind <= 0x38 && d.length >= 4) {
      handleUpgrade(d);
    }
  }

  private void handleUpgrade(byte[] d) {
    int cmd = d[0] & 0xFF;
    byte[] payload = new byte[d.length - 4];
    System.arraycopy(d, 4, payload, 0, payload.length);
    switch (cmd) {
      case 0x30:
        otaSize = (payload[0] & 0xFFL) | (payload[1] & 0xFFL) << 8 | (payload[2] & 0xFFL) << 16 | (payload[3] & 0xFFL) << 24;
        otaCrc = (payload[4] & 0xFF) | (payload[5] & 0xFF) << 8;
        otaImage.reset();
        otaBlock.reset();
        sendUpgrade(0x31, crc8(payload) == d[3] ? 1 : 7);
        break;
      case 0x32:
        if (crc8(payload) == d[3]) otaBlock.write(payload, 0, payload.length);
        break;
      case 0x34: {
        byte[] block = otaBlock.toByteArray();
        otaBlock.reset();
        boolean ok = block.length > 0 && crc8(block) == d[3];
        if (ok) otaImage.write(block, 0, block.length);
        sendUpgrade(0x35, ok ? 1 : 7);
        break;
      }
      case 0x36: {
        byte[] image = otaImage.toByteArray();
        boolean ok = image.length == otaSize && crc16(image) == otaCrc;
        if (ok) installed = image;
        sendUpgrade(0x37, ok ? 0 : 6);
        break;
      }
      default:
        break;
    }
  }

  // ---- frames ----

  private void sendInfo() {
    byte[] s = serial.getBytes(StandardCharsets.US_ASCII);
    byte[] p = new byte[9 + s.length];
    p[0] = (byte) vid;
    p[1] = (byte) (vid >> 8);
    p[2] = (byte) pid;
    p[3] = (byte) (pid >> 8);
    p[4] = mode;
    System.arraycopy(firmware.getBytes(StandardCharsets.US_ASCII), 0, p, 5, 4);
    System.arraycopy(s, 0, p, 9, s.length);
    sendStream(0x14, p);
  }

  private void sendDevice(int id, byte... values) {
    byte[] p = new byte[1 + values.length];
    p[0] = (byte) id;
    System.arraycopy(values, 0, p, 1, values.length);
    sendStream(0x10, p);
  }

  private void sendUpgrade(int rsp, int result) {
    sendStream(rsp, new byte[] { (byte) result });
  }

  private void sendStream(int type, byte[] payload) {
    byte[] f = new byte[payload.length + 4];
    f[0] = (byte) 0xFE;
    f[1] = (byte) type;
    f[2] = (byte) payload.length;
    System.arraycopy(payload, 0, f, 3, payload.length);
    byte sum = 0;
    for (int i = 1; i < f.length - 1; i++) sum += f[i];
    f[f.length - 1] = sum;
    Link l = link;
    if (l != null) l.send(f);
  }

  private static byte crc8(byte[] data) {
    int c = 0;
    for (byte b : data) {
      c ^= b & 0xFF;
      for (int i = 0; i < 8; i++) c = (c & 0x80) != 0 ? ((c << 1) ^ 0x07) & 0xFF : (c << 1) & 0xFF;
    }
    return (byte) c;
  }

  private static int crc16(byte[] data) {
    int c = 0;
    for (byte b : data) {
      c ^= (b & 0xFF) << 8;
      for (int i = 0; i < 8; i++) c = (c & 0x8000) != 0 ? ((c << 1) ^ 0x1021) & 0xFFFF : (c << 1) & 0xFFFF;
    }
    return c;
  }
}
