/*
 * Builds an ImageElem list of the .jpg and .JPG files in one directory, numbered from 0, and
 * answers lookups by index. init() must succeed before getFileName or getImageElem(int), because
 * the list head is null until then.
 */
package com.jalravik.photoscouter;

import java.io.File;

/**
 * そのディレクトリ内の画像数をカウントするトップクラス
 */
public class ImageLoader
{
    // 元となる画像ファイル取得用ファイルパス
    private String mPath;
    // 画像ファイル数
    private int mImageNum;

    // List構造の画像ファイル名を保持
    private ImageElem mElem;

    public ImageLoader(String path)
    {
        mImageNum = 0;
        // 取得するファイルのパス
        mPath = path;
        mElem = null;
    }

    /**
     * 設定したディレクトリ内の.jpgファイルの数をカウントする
     *
     * @return 0: 成功、-1: ディレクトリの内容を取得できない
     */
    public int init()
    {
        int ret = 0;
        String[] filelist;
        filelist = getFileNameList(mPath);

        // 存在するかチェック
        if(filelist == null)
        {
            ret = -1;
            return ret;
        }
        // 存在する場合
        else
        {
            mImageNum = 0;
            // A fresh head element with index -1 and no file name on each call, so running init
            // again replaces the previous list; entries are appended behind it.
            mElem = new ImageElem();


            for (int i = 0; i < filelist.length; i++)
            {
                // TODO:JPEG画像に限定すべきか考慮。
                if ((filelist[i].endsWith(".jpg")) ||
                        (filelist[i].endsWith(".JPG")))
                {
                    // ファイルをpushする
                    mElem.Push(mImageNum, mPath, filelist[i]);
                    // Only matched files take an index, so a.jpg, b.png, c.JPG get 0 and 1.
                    ++mImageNum;
                }
            }
        }
        return ret;
    }

    /**
     * ディレクトリのパスを返す
     *
     * @return ディレクトリのパス
     */
    public String getPath()
    {
        return mPath;
    }

    /**
     * 入力したインデックス番目の画像名を返す
     *
     * @return 画像名。見つからない場合は null。
     */
    public String getFileName(int index)
    {
        // Index -1 matches the head, whose file name is null, so that also yields null.
        ImageElem ie = mElem.FindAtIndex(mElem, index);
        if (ie == null)
        {
            return null;
        }

        return ie.getFileName();
    }

    public int getImageNum()
    {
        return mImageNum;
    }

    public ImageElem getImageElem()
    {
        return mElem;
    }

    public ImageElem getImageElem(int index)
    {
        ImageElem ie = mElem.FindAtIndex(mElem, index);

        return ie;
    }

    /**
     * ディレクトリ内の全ファイル（ディレクトリ含む）の文字列配列を取得する
     *
     * @return ファイル名の配列。取得できない場合は null。
     */
    private String[] getFileNameList(String path)
    {
        File dir = new File(path);

        // File.list returns null when the path is not a directory or cannot be read, and the order
        // of the names is not guaranteed.
        String[] filelist = dir.list();

        return filelist;
    }
}
