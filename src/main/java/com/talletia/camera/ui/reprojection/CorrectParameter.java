package com.talletia.camera.ui.reprojection;

/**
 * Object.clone makes a shallow copy, so the copy shares the corners array and the input and output
 * references with the original.
 */
public class CorrectParameter<T1, T2> implements Cloneable{
	//データ入力
	public T1 mInputImage;
	//イメージ出力
	public T2 mOutputImage;
	//補正画像情報(横)
	public int mInputImageWidth;

	//補正画像情報(縦)
	public int mInputImageHeight;

	//出力画像情報(横)
	public int mOutputImageWidth;
	//出力画像情報(縦)
	public int mOutputImageHeight;
	//角座標
	public int[] corners;

	//カメラパラメータ (lambda)
	public double cameraParam;
	//チコマ補正
	public int threshold;
	//ブロックサイズ
	public int block_size;
	//補正値
	public int contrast;
	//補正値
	public int white;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
