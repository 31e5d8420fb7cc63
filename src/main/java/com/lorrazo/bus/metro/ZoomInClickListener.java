package com.lorrazo.bus.metro;

import android.graphics.Matrix;
import android.view.View;

final class ZoomInClickListener implements View.OnClickListener{
    final MetroGraphicViewActivity activity;
    
    ZoomInClickListener(MetroGraphicViewActivity activity){
		this.activity =  activity;
	}
	
	@Override
	public final void onClick(View v) {
		
		// 取得当前图片的缩放级别
        activity.currentMatrix.set(activity.imageView.getImageMatrix());
        float[] values = new float[9];
        // The X scale is read from the view's current matrix, so pinch zooms count toward the
        // limit.
        activity.currentMatrix.getValues(values);
        
        // 若达到最大级别则返回
        if (values[Matrix.MSCALE_X] >= 3)
            return; 
        // 设置新的缩放级别
        activity.savedMatrix.set(activity.currentMatrix); 
        // The limit is checked before scaling, so 2.9 becomes 3.48. Scaling is about (0,0), the
        // top-left corner.
        activity.currentMatrix.postScale(1.2f, 1.2f);
        activity.imageView.setImageMatrix(activity.currentMatrix);
	}

}
