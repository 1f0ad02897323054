/*
 * Keeps a shared output directory for photo-clear temporary files, and lists, writes and deletes
 * files in it. setSavedPath must run before getRenderFileList or dumpRawData, because both build
 * paths from the static savedDir. getRenderFileList lists jpg or yuv files through GetFileList,
 * which drops hidden entries and sorts directories first, then by path ignoring case. A yuv
 * listing is also kept so that deleteFiles can remove those files later. generateName formats a
 * capture time with a pattern taken from the app's resources.
 */
package com.talletia.camera.ui.objectErease;

import android.content.Context;

import com.talletia.camera.R;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ObjectEreaseUtils {
    private static final String TAG = "CAM_Photoclear: objectEreaseUtils";
    private static String savedDir = null;

    /**
     * Has a slash at each end, so it can sit directly between two path parts.
     */
    private static final String photoClearTmp = "/photocleartmp/";
    /**
     * Holds the listing from the latest yuv call of getRenderFileList; deleteFiles removes exactly
     * these files, and a jpg call leaves it unchanged.
     */
    private static java.io.File[] mimageFileList;


    public static String getPhotoClearSubDirName() {
        return photoClearTmp;
    }

    /**
     * Returns paths in the order GetFileList sorts them; true keeps names ending in "jpg", false
     * keeps names ending in "yuv".
     */
    public static ArrayList<String> getRenderFileList(boolean stillimage) {
        LogExt.v(TAG, "savedDir " + savedDir);
        java.io.File imageFileList[];
        if(stillimage){
            imageFileList = GetFileList(savedDir,"jpg");
        } else {
            imageFileList = GetFileList(savedDir,"yuv");
            mimageFileList = GetFileList(savedDir,"yuv");
        }

        for (java.io.File f : imageFileList)
        {
            LogExt.v(TAG, "got " + f.getPath());
        }

        ArrayList<String> render_files = new ArrayList<String>();
        for( int i=0;i < imageFileList.length;i++){
            render_files.add(imageFileList[i].getPath());
        }

        return render_files;
    }

    /**
     * If path names a file, its parent directory is listed instead. A file with no parent, a
     * directory that cannot be listed, or no matches all give an empty array rather than null; a
     * suffix of "*" matches every name.
     */
    public static java.io.File[] GetFileList(String path,final String suffix){
        File file = new File(path);
        if (file.isFile())
        {
            file = file.getParentFile();
            if (file == null)
            {
                return new java.io.File[0];
            }
        }

        // listFiles returns null when the path is not a readable directory, which the check below
        // turns into an empty array.
        java.io.File[] listedFiles = file.listFiles(new FilenameFilter() {
                public boolean accept(java.io.File dir, String filename) {
                    return (suffix == "*" ? true: filename.endsWith(suffix));
                }
            });

        if (listedFiles == null || listedFiles.length == 0)
        {
            return new java.io.File[0];
        }

        // Wraps each File so that the local comparator below can order them.
        final class Data{
            private java.io.File _data;
            public  Data(java.io.File data){
                _data = data;
            }

            public java.io.File getFile(){
                return _data;
            }

            public int Compare(Data cmp){


                String str1 = _data.getAbsolutePath();
                String str2 = cmp._data.getAbsolutePath();

                if (cmp == null || cmp._data == null || _data == null)
                {
                    return 0;
                }

                // both are directory or file
                if (_data.isDirectory() == cmp._data.isDirectory())
                {
                    // compare path by alphabetical order, ignoring case
                    return str1.compareToIgnoreCase(str2);
                }
                else
                {
                    // directory precede file
                    if (_data.isDirectory())
                    {
                        return -1;
                    }
                    else
                    {
                        return 1;
                    }
                }
            }
        }

        // Converts Files to dataset
        ArrayList<Object> alist = new ArrayList<Object>();
        for (int i = 0; i < listedFiles.length; ++i)
        {
            // Hidden entries are left out of both the sort and the result.
            if (!listedFiles[i].isHidden())
            {
                alist.add(new Data(listedFiles[i]));
            }
        }

        // sort files and folders by alphabetical order
        Object[] aObject = alist.toArray();

        // must have a comparator, or ClassCastException will be thrown
        final class DataComparator implements Comparator<Object>
        {
            @Override
            public int compare(Object o1, Object o2)
            {
                return ((Data)o1).Compare((Data)o2);
            }
        }

        // Example: a directory "z" and the files "b.yuv" and "A.yuv" sort as z, A.yuv, b.yuv,
        // because the directory comes first and then paths compare ignoring case.
        Arrays.sort(aObject, new DataComparator());

        // convert dataset to Files
        listedFiles = new java.io.File[aObject.length];
        for (int i = 0; i < aObject.length; ++i)
        {
            listedFiles[i] = ((Data)aObject[i]).getFile();
        }
        return listedFiles;
    }


    /**
     * Stores dri as the shared output directory and creates it, with any parents, if missing.
     * dumpRawData appends file names straight onto this string, so it should end with a separator.
     */
    public static void setSavedPath(String dri)
    {
        savedDir = dri;

        // make sure exist output directory
        java.io.File dir = new File(savedDir);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
    }

    public static String getSavedPath(){
        return savedDir;
    }

    /**
     * Writes raw_data to savedDir + fileName and overwrites any file already there. If opening
     * fails, the stack trace is printed and nothing is written; on a write error the stream is
     * closed quietly. context is not used.
     */
    public static void dumpRawData(String fileName, byte[] raw_data, Context context)
    {
        LogExt.e(TAG, "dumpRawData begin~");

        LogExt.e(TAG, "dumpRawData filename=~" + fileName);

        // make sure exist output directory
        java.io.File dir = new File(savedDir);
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        // Plain concatenation: "/a/" + "x.yuv" gives "/a/x.yuv", while "/a" + "x.yuv" gives
        // "/ax.yuv".
        String full_file_name = savedDir + fileName;
        LogExt.e(TAG, "dumpRawData filename=~" + full_file_name);

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(full_file_name);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (outStream != null) {
                outStream.write( raw_data );
                outStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Util.closeSilently(outStream);
        }
        LogExt.e(TAG, "dumpRawData end~");
    }

    /**
     * Formats dateTaken, in milliseconds since the epoch, with the pattern in the
     * image_file_name_format string resource. java.sql.Date extends java.util.Date, so format
     * accepts it.
     */
    public static String generateName(Context context, long dateTaken) {
        SimpleDateFormat mFormat = new SimpleDateFormat(context.getString(R.string.image_file_name_format));
        Date date = new Date(dateTaken);
        String result = mFormat.format(date);
        return result;
    }

    /**
     * Ignores the result of each delete and keeps the list, so a later call tries the same paths
     * again.
     */
    public static void deleteFiles() {
        if (mimageFileList != null) {
            for (java.io.File f : mimageFileList) {
                f.delete();
            }
        }
    }
}
