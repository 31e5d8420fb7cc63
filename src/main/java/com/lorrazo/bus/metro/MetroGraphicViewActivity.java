/*
 * Shows a metro map image built by the server and lets the user pan it, pinch-zoom it or step-zoom
 * it with buttons. onCreate builds the image URL from the intent extras and a city code, passes it
 * to the web image loader, and installs a touch listener and the zoom button listeners. The touch
 * listener and the zoom buttons share currentMatrix and savedMatrix. Each gesture or click starts
 * from the view's current image matrix, transforms it and writes it back, so changes made by
 * either one build on the other.
 */
package com.lorrazo.bus.metro;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.lorrazo.ba.ct.UrlEncoder;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.bus.R;

public class MetroGraphicViewActivity extends Activity {
    
    private RelativeLayout leftLayout;
	private TextView titleView;
	private ZoomControls zoomControls;
	
	private int cvId = 710174;
	ImageView imageView;
	DisplayMetrics metrics;
	/**
	 * currentMatrix is the working matrix that gets applied to the view. savedMatrix holds the
	 * state from the start of a gesture, so each move is recomputed from it and does not compound
	 * on the last move.
	 */
	Matrix currentMatrix = new Matrix(); 
	Matrix savedMatrix = new Matrix(); 
	
	private Bundle extras;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setContentView(R.layout.act_metro_line_img);
        
        extras = this.getIntent().getExtras();
        
        leftLayout = (RelativeLayout) this.findViewById(R.id.left_layout);
    	leftLayout.setVisibility(View.VISIBLE);
        leftLayout.setOnClickListener(new GraphicViewBackClickListener(this));
        
        titleView = (TextView) findViewById(R.id.middle_title);
        if((extras!=null)){
        	String title = extras.getString("title");
        	titleView.setText(title);
        }
        
        String mapType = extras.getString("mapType");
        String station = extras.getString("station");
        // 未指定城市时使用当前城市编码
    	String params = "&addparam_P_CITYCODE="+(extras.get("city") == null ? UserApp.getInstance().getCityCode() : extras.get("city"));
    	
        // mapType goes into the URL unencoded and station is URL-encoded.
        String url = UserApp.getServerUrl() + "/ct/utf8cv.nx?cvId="+cvId+"&itemId=1&addparam_P_MAPTYPE="+mapType+params+"&addparam_P_STATION="+UrlEncoder.encode(station)+"&addparam_P_NEEDIMG=1";
        imageView = (ImageView) this.findViewById(R.id.imageview);
        CtWebImageLoader.loadImageUrlToView(this, imageView, url);
        // The matrix scale type makes the view follow setImageMatrix; under any other scale type
        // the pan and zoom matrices would not be applied.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
        imageView.setOnTouchListener(new MatrixTouchListener());
        
        zoomControls = (ZoomControls) findViewById(R.id.zoom);
        zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this)); 
        zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
    }
    
@Override
protected void onResume() {
	super.onResume();
	UserApp.getInstance().onActivityResumed(this);
}

@Override
protected void onPause() {
	super.onPause();
	UserApp.getInstance().onActivityPaused(this);
}

/**
 * Turns a one-finger drag into a translation and a two-finger pinch into a scale around the point
 * where the two fingers started.
 */
private final class MatrixTouchListener implements View.OnTouchListener { 
    //触摸模式
    // 拖拉模式
    private static final int MODE_DRAG = 1;
    // 缩放模式
    private static final int MODE_ZOOM = 3;
    /**
     * A mode of 0 means no gesture is active, and MOVE events do nothing until DOWN or
     * POINTER_DOWN sets a mode.
     */
    private int touchMode = 0;
    
    //拖动起点与缩放中心点
    PointF startPoint = new PointF(); 
    PointF midPoint = new PointF();
    /**
     * This is the finger spacing when the pinch started; the pinch scale is the current spacing
     * divided by this value.
     */
    float oldDist = 1f; 
	
    public MatrixTouchListener(){ 
    	metrics = new DisplayMetrics();
    	MetroGraphicViewActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics); 
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
    	ImageView imageView = (ImageView) v;
    	
	     // 处理拖动事件
	     switch (event.getAction() & MotionEvent.ACTION_MASK) {
	     case MotionEvent.ACTION_DOWN:
	    	 // Starts from the matrix the view is showing now, so zoom button changes made earlier
	    	 // are kept.
	    	 currentMatrix.set(imageView.getImageMatrix());
	         savedMatrix.set(currentMatrix);	 
	         startPoint.set(event.getX(), event.getY());
	         touchMode = MODE_DRAG;  
	         break;
	     // 设置多点触摸模式
	     case MotionEvent.ACTION_POINTER_DOWN:   
	         // A spacing of 3 or less keeps the current mode and does not enter zoom, so the later
	         // division never uses a starting spacing that small.
	         oldDist = spacing(event);
	         if (oldDist > 3f) {
	        	 savedMatrix.set(currentMatrix);
	        	 midPoint.set((event.getX(0)+event.getX(1))/2,(event.getY(0)+event.getY(1))/2);
	        	 touchMode = MODE_ZOOM;
	         }
	         break;
	     // 若为DRAG模式，则点击移动图片
	     case MotionEvent.ACTION_MOVE:   
	         if (touchMode == MODE_DRAG) {
	             // Resets to the matrix from the start of the gesture, then applies the whole
	             // offset from startPoint, so each move replaces the previous one. Example: a
	             // finger moving from (100,100) to (130,90) translates the saved state by
	             // (30,-10).
	             currentMatrix.set(savedMatrix);
	             currentMatrix.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y);
	         } else if (touchMode == MODE_ZOOM) {
	        	 float newDist = spacing(event);
	        	 if (newDist > 3f) {
	        		 currentMatrix.set(savedMatrix);
	        		 // Example: fingers that started 200 apart and are now 300 apart scale the
	        		 // image 1.5 times around the starting midpoint, relative to its state when
	        		 // the pinch began.
	        		 float tScale = newDist/oldDist;  
	        		 currentMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y); 
	        	 }
	         }
	         break;
	     // 手指放开
	     case MotionEvent.ACTION_POINTER_UP:
	    	 // Lifting one finger of a pinch stops all movement until the next ACTION_DOWN; the
	    	 // finger still down does not go back to dragging.
	    	 touchMode = 0; 
	         break;
	     }
	     // The matrix is reapplied on every event, even one that changed nothing. Returning true
	     // keeps the rest of the gesture's events coming to this listener.
	     imageView.setImageMatrix(currentMatrix);
	     return true;
    }
    
    // 触碰两点间距离
    private float spacing(MotionEvent event) {
         float x = event.getX(0) - event.getX(1);
         float y = event.getY(0) - event.getY(1);
         // Returns the straight-line distance between the first two pointers, so the event must
         // contain at least two.
         return FloatMath.sqrt(x * x + y * y);
    }
   }
}
