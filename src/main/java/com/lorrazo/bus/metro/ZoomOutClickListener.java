package com.lorrazo.bus.metro;

import android.graphics.Matrix;
import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener{

	final MetroGraphicViewActivity activity;
	
	ZoomOutClickListener(MetroGraphicViewActivity activity){
		this.activity =  activity;
	}
	
	@Override
	public final void onClick(View v) {
		  // 获取当前图片的缩放级别
	        activity.currentMatrix.set(activity.imageView.getImageMatrix());
	        float[] values = new float[9];
	        // The X scale is read from the view, so pinch and drag changes are
	        // included.
	        activity.currentMatrix.getValues(values);
	        //若达到最小级别则返回
	        if (values[Matrix.MSCALE_X] <= 0.4F)
	            return;
	        // 设置新的缩放级别
	        activity.savedMatrix.set(activity.currentMatrix);  
	        // The floor is checked before scaling, so 0.45 becomes 0.36. Scaling is about the
	        // top-left corner.
	        activity.currentMatrix.postScale(0.8f, 0.8f);
	        activity.imageView.setImageMatrix(activity.currentMatrix);  
	}
	
}
