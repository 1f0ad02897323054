package com.jalravik.photoscouter;

/**
 *
 * このクラスは内部で単方向リストを使用した構造となっています。
 */
public class ImageElem
{
    // データ本体
    private int mIndex = -1;
    /**
     * The element Push() is called on acts as the head: its own data stays unset (index -1), and
     * its mNext/mTail track the first and last pushed elements.
     */
    private String mFileName;
    private String mPath;
    // 次の要素
    private ImageElem mNext;
    // 最後の要素
    private ImageElem mTail;

    /**
     * このクラスのシリアルバージョンを表す定数値
     */
    private static final long serialVersionUID = 1L;

    public int getIndex()
    {
        return mIndex;
    }

    public String getFileName()
    {
        return mFileName;
    }

    public String getPath()
    {
        return mPath;
    }

    public String getFilePath()
    {
        return mPath + mFileName;
    }

    /**
     * イメージファイルをリストの最後に追加します。
     *
     * @param index The index parameter identifies a integer value.
     * @param path The path parameter identifies a path name.
     * @param file_name The file_name parameter identifies a file name.
     *
     * @return 追加した要素。引数が不正な場合は null。
     */
    public ImageElem Push(int index, String path, String file_name)
    {
        // Allocated before validation; it is dropped when the arguments are rejected.
        ImageElem ie = new ImageElem();

        if (index < 0)
        {
            ie = null;
        }
        else if (file_name == null)
        {
            ie = null;
        }
        else
        {
            if (path == null)
            {
                // A null path becomes "./", and every stored path ends in "/" so getFilePath() can
                // just concatenate.
                path = new String("./");
            }
            if (path.endsWith("/") == false)
            {
                path = path + "/";
            }

            ie.mIndex = index;
            ie.mPath = path;
            ie.mFileName = file_name;

            // First push: the head points at the new element as both first and last.
            if ((mNext == null) && (mTail == null))
            {
                mTail = ie;
                mNext = ie;
            }
            else
            {
                // Appending is constant-time through the head's mTail; only the head's mTail is
                // kept, other elements leave it null.
                mTail.mNext = ie;
                mTail = ie;
            }
        }
        return ie;
    }

    /**
     * ie から始まるリストから指定インデックスを持つ要素を探します。
     *
     * @param ie 探索を始める要素
     * @param index The index parameter identifies a integer value.
     *
     * @return 見つかった要素。見つからない場合は null。
     */
    public ImageElem FindAtIndex(ImageElem ie, int index)
    {
        // Linear and iterative, with one step per element passed. Searching from the head with
        // index -1 returns the head itself.
        while ((ie != null) && (ie.mIndex != index))
        {
            ie = ie.mNext;
        }
        return ie;
    }
}
