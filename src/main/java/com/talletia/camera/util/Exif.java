package com.talletia.camera.util;

import android.media.ExifInterface;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * EXIF is the short name for Exchangeable image file format, which is a
 * standard for storing interchange information in digital photography image
 * files using JPEG compression.
 */
public class Exif {
    private static final String TAG = "CAM_CameraExif";

    private static final String DATETIME_FORMAT_STR = "yyyy:MM:dd HH:mm:ss";

    private static final String GPS_DATE_FORMAT_STR = "yyyy:MM:dd";

    private static final String GPS_TIME_FORMAT_STR = "HH/1,mm/1,ss/1";

    private static DateFormat mGPSDateStampFormat = null;
    private static DateFormat mGPSTimeStampFormat = null;
    private static DateFormat mDateTimeStampFormat = null;
    private static boolean mInitFormat = false;

    /**
     * The formats are shared statics and SimpleDateFormat keeps state, so call this from one
     * thread at a time.
     */
    public static void addExifTag(String filepath, long timeTaken, int orientation) {
   
        if (! mInitFormat){
            mInitFormat = true;
            mGPSDateStampFormat = new SimpleDateFormat(GPS_DATE_FORMAT_STR);
            mGPSTimeStampFormat = new SimpleDateFormat(GPS_TIME_FORMAT_STR);

            mDateTimeStampFormat = new SimpleDateFormat(DATETIME_FORMAT_STR);

            // GPS stamps are in UTC. TAG_DATETIME keeps the device's default time zone.
            final TimeZone tzUTC = TimeZone.getTimeZone("UTC");
            mGPSDateStampFormat.setTimeZone(tzUTC);
            mGPSTimeStampFormat.setTimeZone(tzUTC);
        }
        try {
            ExifInterface exif = new ExifInterface(filepath);
            exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP,
                    mGPSDateStampFormat.format(timeTaken));
            // Written as rationals: 14:05:09 becomes "14/1,05/1,09/1".
            exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP,
                    mGPSTimeStampFormat.format(timeTaken));

            exif.setAttribute(ExifInterface.TAG_DATETIME,
                    mDateTimeStampFormat.format(timeTaken));

            // Only 0, 90, 180 and 270 are accepted. Others throw AssertionError, which the
            // IOException handler does not catch, and the file is left unsaved.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                    Exif.getExifOrientation(orientation));

            exif.saveAttributes();
        } catch (IOException e) {
            LogExt.e(TAG, "Cannot set EXIF for " + filepath, e);
        }
    }

    private static String getExifOrientation(int orientation) {
        switch (orientation) {
        case 0:
            return String.valueOf(ExifInterface.ORIENTATION_NORMAL);
        case 90:
            return String.valueOf(ExifInterface.ORIENTATION_ROTATE_90);
        case 180:
            return String.valueOf(ExifInterface.ORIENTATION_ROTATE_180);
        case 270:
            return String.valueOf(ExifInterface.ORIENTATION_ROTATE_270);
        default:
            throw new AssertionError("invalid: " + orientation);
        }
    }

    /**
     * Gets the rotation degree of a JPEG file. The rotation degree is the clock
     * wise rotation angle that the JPEG needs to display in the image's
     * original orientation.
     * 
     * @param jpeg
     *            the JPEG file
     * @return the rotation degree of the JPEG file.
     */
    public static int getOrientation(byte[] jpeg) {

        if (jpeg == null) {
            return 0;
        }

        int offset = 0;
        int length = 0;

        // ISO/IEC 10918-1:1993(E)
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            // Each segment starts with 0xFF. The loop condition keeps the marker and its two
            // length bytes in range.
            int marker = jpeg[offset] & 0xFF;

            // Check if the marker is a padding.
            if (marker == 0xFF) {
                continue;
            }
            offset++;

            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }

            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            // Get the length and check if it is reasonable.
            length = pack(jpeg, offset, 2, false);
            // The length counts its own two bytes, so it is at least 2, and the segment must end
            // within the array.
            if (length < 2 || offset + length > jpeg.length) {
                LogExt.e(TAG, "Invalid length");
                return 0;
            }

            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1
                    && length >= 8
                    && pack(jpeg, offset + 2, 4, false) == 0x45786966
                    && pack(jpeg, offset + 6, 2, false) == 0) {
                // Skipping the 2 length bytes and the 6-byte Exif header leaves offset at the TIFF
                // header and length as the bytes left in the segment.
                offset += 8;
                length -= 8;
                break;
            }

            // Skip other markers.
            offset += length;
            length = 0;
        }

        // JEITA CP-3451 Exif Version 2.2
        if (length > 8) {
            // Identify the byte order.
            int tag = pack(jpeg, offset, 4, false);
            // Only the "II" little-endian and "MM" big-endian TIFF headers are accepted.
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                LogExt.e(TAG, "Invalid byte order");
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);

            // Get the offset and check if it is reasonable.
            int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
            // count is the IFD0 offset plus 2, so below 10 the IFD would overlap the 8-byte
            // header. Example: offset 8 gives count 10, landing just past the 2-byte entry count
            // read next. A negative read also fails here.
            if (count < 10 || count > length) {
                LogExt.e(TAG, "Invalid offset");
                return 0;
            }
            offset += count;
            length -= count;

            // Get the count and go through all the elements.
            count = pack(jpeg, offset - 2, 2, littleEndian);
            // Each IFD0 entry is 12 bytes: tag, type, count and value. Only IFD0 is searched.
            while (count-- > 0 && length >= 12) {
                // Get the tag and check if it is orientation.
                tag = pack(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    // The SHORT value sits in the first two bytes of the value field.
                    int orientation = pack(jpeg, offset + 8, 2, littleEndian);
                    switch (orientation) {
                    case 1:
                        return 0;
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                    }
                    // Mirrored orientations (2, 4, 5, 7) are reported as 0.
                    LogExt.i(TAG, "Unsupported orientation");
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }

        LogExt.i(TAG, "Orientation not found");
        return 0;
    }

    /**
     * Returns the value of the unsigned short or long at the given offset of
     * the pack array. The method call may read up to four bytes from the
     * original array, depending on the length of bytes to be packed together.
     * Only length of 2, and 4 are supported. The byte order is either little
     * endian or big endian. The result is returned as an integer to prevent
     * overflow.
     */
    private static int pack(byte[] bytes, int offset, int length,
            boolean littleEndian) {
        // Little-endian reads start from the last byte and step back. Example: bytes 12 34 give
        // 0x1234 big-endian and 0x3412 little-endian. There is no bounds check, so the caller must
        // ensure the bytes exist.
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }

        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }
}
