/*
 * Reads an image index file. readBifMap pulls the entry count and timestamp multiplier from its
 * 64-byte header. getBitmap uses the count to bound an index, reads that entry's image offset and
 * the next entry's, and decodes the bytes between them as a Bitmap. readBifMap must run first:
 * numEntries starts at 0, which makes getBitmap return null for every index. IO errors are logged
 * to Crashlytics instead of thrown.
 */
package com.cytetec.application.videoplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BifParser {

    private int numEntries = 0;
    /**
     * The default of 1000 holds until readBifMap reads the header's value.
     */
    private int timestampMultiplier = 1000;

    public int getNumEntries() {
        return numEntries;
    }

    public int getTimestampMultiplier() {
        return timestampMultiplier;
    }

    public void readBifMap(String imagePath) {
        byte [] data = new byte[64];
        // Stays -1 if opening or reading throws, so the header fields keep their previous values;
        // a short read leaves the unread header bytes at zero.
        int num = -1;
        try {
            InputStream in = null;
            File singleFile = new File(imagePath);
            in = new FileInputStream(singleFile);
            num = in.read(data, 0, 64);
            in.close();
        } catch (IOException e) {
            Crashlytics.logException(e);
        }

        if (num > -1) {

            // Header: entry count at bytes 12-15, timestamp multiplier at bytes 16-19 (little-endian)
            byte[] nEntriesBA = Arrays.copyOfRange(data, 12, 16);
            ByteBuffer buffer = ByteBuffer.wrap(nEntriesBA);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            numEntries = buffer.getInt();

            byte[] tmBA = Arrays.copyOfRange(data, 16, 20);
            ByteBuffer tsbuffer = ByteBuffer.wrap(tmBA);
            tsbuffer.order(ByteOrder.LITTLE_ENDIAN);
            timestampMultiplier = tsbuffer.getInt();
        }
    }

    /**
     * Returns null when index is out of range, the offsets do not increase or run past the end of
     * the file, reading fails, or BitmapFactory cannot decode the bytes.
     */
    public Bitmap getBitmap(String imagePath, int index) {
        Bitmap bitmap = null;
        int numberOfBytes = 0;

        if (index >= 0 && index < numEntries) {
            InputStream in = null;
            try {
                long offset = 0;
                File singleFile = new File(imagePath);
                in = new FileInputStream(singleFile);

                // Index entries start after the 64-byte header, 8 bytes each; the image offset is in the last 4 bytes
                long skip = 64 + (8 * index);
                offset =skip;
                in.skip(skip);
                byte[] data = new byte[8];
                long thisOffset = 0;
                long priorOffset = 0;

                in.read(data, 0, 8);
                // Only the entry's last four bytes go into the low end of an 8-byte little-endian
                // buffer, so getLong yields them as an unsigned 32-bit offset.
                byte[] res = new byte[8];
                Arrays.fill(res, 0, 7, (byte) 0x00);
                res[0] = data[4];
                res[1] = data[5];
                res[2] = data[6];
                res[3] = data[7];
                ByteBuffer byteBuffer = ByteBuffer.wrap(res);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                ByteBuffer longBuffer = byteBuffer;
                thisOffset = longBuffer.getLong();
                // The following entry's offset marks where this image ends.
                in.read(data, 0, 8);
                byte[] res2 = new byte[8];
                Arrays.fill(res2, 0, 7, (byte) 0x00);
                res2[0] = data[4];
                res2[1] = data[5];
                res2[2] = data[6];
                res2[3] = data[7];
                ByteBuffer byteBuffer2 = ByteBuffer.wrap(res2);
                byteBuffer2.order(ByteOrder.LITTLE_ENDIAN);
                ByteBuffer longBuffer2 = byteBuffer2;
                priorOffset = longBuffer2.getLong();
                long fileLength = singleFile.length();
                // The length is used only if it is positive, ends within the file and fits an int;
                // offsets 5000 and 7400, for example, give 2400 bytes.
                if (priorOffset > thisOffset && priorOffset <= fileLength
                        && priorOffset - thisOffset <= Integer.MAX_VALUE) {
                    numberOfBytes = (int) (priorOffset - thisOffset);
                }

                if (numberOfBytes > 0) {
                byte[] bytes = new byte[numberOfBytes];
                // After the two 8-byte reads the stream is 16 bytes past the entry start, so this
                // skip lands on the image: for index 2 the entry starts at 80, the stream is at
                // 96, and it skips thisOffset minus 96.
                long skip2 = (thisOffset - offset - 16);
                in.skip(skip2);
                int len2 = in.read(bytes, 0, numberOfBytes);

                in.close();
                if (len2 > 0) {
                    // A short read decodes only the bytes actually read.
                    if (numberOfBytes >= len2) {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, len2);
                    }
                }
                }
            } catch (IOException ex) {
                Crashlytics.logException(ex);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeEx) {
                        Crashlytics.logException(closeEx);
                    }
                }
            }
        }
        return bitmap;
    }
}
