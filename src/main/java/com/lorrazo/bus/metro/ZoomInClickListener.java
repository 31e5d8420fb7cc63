package com.lorrazo.bus.metro;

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
        // values[0] is the X scale of the view's current matrix, so pinch zooms count toward the
        // limit.
        activity.currentMatrix.getValues(values);
        
        // 若达到最大级别则返回
        if (values[0] >= 3)
            return; 
        // 设置新的缩放级别
        activity.savedMatrix.set(activity.currentMatrix); 
        // The limit is checked before scaling, so 2.9 becomes 3.48. Scaling is about (0,0), the
        // top-left corner.
        activity.currentMatrix.postScale((float) 1.2, (float) 1.2);
        activity.imageView.setImageMatrix(activity.currentMatrix);
	}

}
