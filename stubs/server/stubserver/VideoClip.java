// Part of the backend stand-in (see StubServer): the goods videos. No video file can be had here, so the
// stand-in makes a short clip itself: an MP4 holding H.264 (baseline) frames of one flat colour, the first
// a key frame of raw (PCM) macroblocks, the rest frames that repeat it.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

final class VideoClip {

    private static final int MBS = 4;          // 64 x 64 pixels
    private static final int FRAMES = 25;
    private static final int FRAME_MS = 80;    // 2 s in all

    private VideoClip() {
    }

    /** The clip in the colour Y / Cb / Cr. */
    static byte[] mp4(int y, int cb, int cr) {
        byte[] sps = nal(3, 7, sps());
        byte[] pps = nal(3, 8, pps());
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        int[] sizes = new int[FRAMES];
        for (int i = 0; i < FRAMES; i++) {
            byte[] frame = i == 0 ? nal(3, 5, keyFrame(y, cb, cr)) : nal(2, 1, repeatFrame(i));
            sizes[i] = frame.length + 4;
            samples.writeBytes(int32(frame.length));
            samples.writeBytes(frame);
        }
        byte[] ftyp = box("ftyp", ascii("isom"), int32(512), ascii("isomiso2avc1mp41"));
        // The moov is built twice: the first time only to learn its size, hence where the samples start.
        byte[] moov = moov(sps, pps, sizes, 0);
        moov = moov(sps, pps, sizes, ftyp.length + moov.length + 8);
        return concat(ftyp, moov, box("mdat", samples.toByteArray()));
    }

    private static byte[] sps() {
        Bits b = new Bits();
        b.u(8, 66).u(8, 0).u(8, 10);          // baseline, level 1
        b.ue(0).ue(0).ue(2).ue(1).u(1, 0);     // ids, frame_num 4 bits, poc type 2, 1 reference frame
        b.ue(MBS - 1).ue(MBS - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0);
        return b.trailing();
    }

    private static byte[] pps() {
        Bits b = new Bits();
        b.ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0);
        b.se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0);
        return b.trailing();
    }

    private static byte[] keyFrame(int y, int cb, int cr) {
        Bits b = new Bits();
        b.ue(0).ue(7).ue(0).u(4, 0).ue(0);     // I slice, frame 0, idr_pic_id 0
        b.u(1, 0).u(1, 0).se(0).ue(1);          // reference marking, qp, no deblocking
        for (int mb = 0; mb < MBS * MBS; mb++) {
            b.ue(25).align();                   // I_PCM
            for (int i = 0; i < 384; i++) {
                b.u(8, i < 256 ? y : i < 320 ? cb : cr);
            }
        }
        return b.trailing();
    }

    private static byte[] repeatFrame(int frame) {
        Bits b = new Bits();
        b.ue(0).ue(5).ue(0).u(4, frame % 16);  // P slice
        b.u(1, 0).u(1, 0).u(1, 0).se(0).ue(1);
        b.ue(MBS * MBS);                        // every macroblock skipped
        return b.trailing();
    }

    private static byte[] moov(byte[] sps, byte[] pps, int[] sizes, int mdatStart) {
        int duration = FRAMES * FRAME_MS;
        byte[] matrix = concat(int32(0x10000), int32(0), int32(0), int32(0), int32(0x10000), int32(0),
                int32(0), int32(0), int32(0x40000000));
        byte[] mvhd = full("mvhd", 0, int32(0), int32(0), int32(1000), int32(duration), int32(0x10000),
                int16(0x100), new byte[10], matrix, new byte[24], int32(2));
        byte[] tkhd = full("tkhd", 3, int32(0), int32(0), int32(1), int32(0), int32(duration), new byte[8],
                int32(0), int32(0), matrix, int32(MBS * 16 << 16), int32(MBS * 16 << 16));
        byte[] mdhd = full("mdhd", 0, int32(0), int32(0), int32(1000), int32(duration), int16(0x55C4), int16(0));
        byte[] hdlr = full("hdlr", 0, int32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0"));
        byte[] avcC = box("avcC", new byte[]{1, 66, 0, 10, (byte) 0xFF, (byte) 0xE1}, int16(sps.length), sps,
                new byte[]{1}, int16(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], int16(1), new byte[16], int16(MBS * 16), int16(MBS * 16),
                int32(0x480000), int32(0x480000), int32(0), int16(1), new byte[32], int16(0x18), int16(0xFFFF), avcC);
        ByteArrayOutputStream sizeTable = new ByteArrayOutputStream();
        for (int size : sizes) {
            sizeTable.writeBytes(int32(size));
        }
        byte[] stbl = box("stbl",
                full("stsd", 0, int32(1), avc1),
                full("stts", 0, int32(1), int32(FRAMES), int32(FRAME_MS)),
                full("stss", 0, int32(1), int32(1)),
                full("stsc", 0, int32(1), int32(1), int32(FRAMES), int32(1)),
                full("stsz", 0, int32(0), int32(FRAMES), sizeTable.toByteArray()),
                full("stco", 0, int32(1), int32(mdatStart)));
        byte[] minf = box("minf", full("vmhd", 1, new byte[8]),
                box("dinf", full("dref", 0, int32(1), full("url ", 1))), stbl);
        byte[] trak = box("trak", tkhd, box("mdia", mdhd, hdlr, minf));
        return box("moov", mvhd, trak);
    }

    /** A NAL unit (without start code), with emulation prevention bytes. */
    private static byte[] nal(int refIdc, int type, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(refIdc << 5 | type);
        int zeros = 0;
        for (byte value : rbsp) {
            if (zeros == 2 && (value & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(value);
            zeros = value == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(int32(body.length + 8), ascii(type), body);
    }

    private static byte[] full(String type, int flags, byte[]... parts) {
        return box(type, concat(int32(flags), concat(parts)));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] int16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** Writes the bit fields of the H.264 syntax. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = current << 1 | (value >>> i & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        /** Exp-Golomb code of an unsigned value. */
        Bits ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(length - 1, 0).u(length, value + 1);
        }

        Bits se(int value) {
            return ue(value > 0 ? 2 * value - 1 : -2 * value);
        }

        Bits align() {
            while (count != 0) {
                u(1, 0);
            }
            return this;
        }

        byte[] trailing() {
            u(1, 1).align();
            return out.toByteArray();
        }
    }
}
