package com.fenvono.joyshow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fenvono.joyshow.R;

/**
 * ViewHolder模式
 *
 */
public class ViewHolder  {

	
	/**
	 * Views looked up by id inside mConvertView, kept so each id is searched only once per row.
	 */
	private final SparseArray<View> mViews;
	/**
	 * The image request each image view of this row last started, by view id, so a reused row drops
	 * the one its earlier item started.
	 */
	private final SparseArray<ImageLoader.ImageContainer> mImageRequests = new SparseArray<ImageLoader.ImageContainer>();
	private View mConvertView;
	/**
	 * Shared by every holder; the first constructor call creates it and it is kept for the life of
	 * the process.
	 */
	private static RequestQueue mQueue = null;
    private static ImageLoader imageLoader = null;
    private Context ctx;

	/**
	 * A null convertView gets a new holder; otherwise convertView must have been inflated here,
	 * since its tag is cast to ViewHolder.
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int resLayoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, resLayoutId,
					 position);
		}
		return (ViewHolder) convertView.getTag();
	}

	public ViewHolder(Context context, ViewGroup parent, int resLayoutId,
			int position) {
		
		
		this.mViews = new SparseArray<View>();
		// The parent supplies layout params, but the view is not attached to it; the list attaches
		// it.
		mConvertView = LayoutInflater.from(context).inflate(resLayoutId,
				parent, false);
		// setTag
		mConvertView.setTag(this);
		
		if(mQueue == null){
			// Application context, so the shared queue does not keep the first caller's activity
			// alive.
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		
		if(imageLoader == null){
			imageLoader = new ImageLoader(mQueue,new BitmapCache());
		}
		
		this.ctx = context;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public <T extends View> T getView(int viewId) {

		return retrieveView(viewId);
	}

	private <T extends View> T retrieveView(int viewId) {
		// A null from findViewById is stored too, and since get also returns null for it, the
		// search repeats on later calls.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong view type fails with ClassCastException at the
		// caller's assignment.
		return (T) view;
	}

	/**
	 * 隐藏
	 * 
	 * @param viewId
	 * @return
	 */
	public ViewHolder setHide(int viewId) {
		View view = retrieveView(viewId);
		view.setVisibility(View.GONE);
		return this;
	}

	/**
	 * 显示
	 * 
	 * @param viewId
	 * @return
	 */
	public ViewHolder setVisible(int viewId) {
		View view = retrieveView(viewId);
		view.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * 设为不可用
	 * @param viewId
	 * @return
	 */
	public ViewHolder setDisable(int viewId) {
		View view = retrieveView(viewId);
		view.setEnabled(false);
		return this;
	}

	/**
	 * 设置图片
	 * @param viewId
	 * @param bm
	 * @return
	 */
	public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
		ImageView view = retrieveView(viewId);
		view.setImageBitmap(bm);
		return this;
	}

	/**
	 * 设置图片url
	 * @param viewId
	 * @param url
	 * @return
	 */
	public ViewHolder setImageByUrl(int viewId, String url) {
		
		return setImageByUrl(viewId, url, R.drawable.default_thumbnail, R.drawable.default_thumbnail2);
	}
	
	/**
	 * 设置图片url
	 * @param viewId
	 * @param url
	 * @param defaultImageRes
	 * @param errorImageRes
	 * @return
	 */
	public ViewHolder setImageByUrl(int viewId, String url, int defaultImageRes, int errorImageRes) {
		ImageView album = retrieveView(viewId);
        // Shows defaultImageRes until the response arrives and errorImageRes if the request fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(album,defaultImageRes,errorImageRes);
        cancelImageRequest(viewId);
        mImageRequests.put(viewId, imageLoader.get(url, listener));
        
        return this;
		
	}
	
	/**
	 * 加载缩略图，仅当图片控件的tag与key一致时按url加载，否则显示默认图
	 * @param viewId
	 * @param url
	 * @param defaultImageRes
	 * @param errorImageRes
	 * @param key
	 * @return
	 */
	public ViewHolder setImageByUrl(int viewId, String url, int defaultImageRes, int errorImageRes, String key) {
		ImageView album = retrieveView(viewId);
		// The tag must be a String or null, or the cast throws. An empty or different tag shows
		// default_thumbnail, whatever defaultImageRes is.
		if(!TextUtils.isEmpty((String) album.getTag()) && ((String)album.getTag()).equals(key)){
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(album,defaultImageRes,errorImageRes);
			cancelImageRequest(viewId);
			mImageRequests.put(viewId, imageLoader.get(url, listener));
		}
		else{
			cancelImageRequest(viewId);
			album.setImageResource(R.drawable.default_thumbnail);
		}
       
        
        return this;
		
	}
	
	/**
	 * 设置图片资源
	 * @param viewId
	 * @param drawableId
	 * @return
	 */
	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView album = retrieveView(viewId);
		cancelImageRequest(viewId);
		album.setImageResource(drawableId);
		return this;
		
	}

	/**
	 * Drops the image request this view still waits for, so its late reply can't replace what is
	 * set now.
	 */
	private void cancelImageRequest(int viewId) {
		ImageLoader.ImageContainer request = mImageRequests.get(viewId);
		if (request != null) {
			request.cancelRequest();
			mImageRequests.remove(viewId);
		}
	}
	
	public ViewHolder setOnClickListener(int viewId, View.OnClickListener onclickListener){
		View view = retrieveView(viewId);
		// A missing view or null listener is skipped, so any earlier listener stays in place.
		if(view != null && onclickListener != null){
			view.setOnClickListener(onclickListener);
		}
		return this;
	}
	
	/**
	 * 通过string resource id设置文本
	 * @param viewId
	 * @param text
	 * @return
	 */
	public ViewHolder setText(int viewId, int text) {
		// Resolves the string resource id through the context given to the constructor.
		return setText(viewId, ctx.getString(text));
	}

	/**
	 * 设置文本
	 * @param viewId
	 * @param text
	 * @return
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}
	
	/**
	 * 设置文本颜色
	 * @param viewId
	 * @param color
	 * @return
	 */
	public ViewHolder setTextColor(int viewId, int color) {
		TextView tv = getView(viewId);
		tv.setTextColor(color);
		return this;
	}
	
	/**
	 * 按照url缓存图片
	 */
	public static class BitmapCache implements ImageLoader.ImageCache{

		private LruCache<String, Bitmap> mCache;
		
		public BitmapCache(){
			// Limit in bytes, because sizeOf measures each bitmap in bytes.
			int maxSize = 2*1024*1024;
			mCache = new LruCache<String, Bitmap>(maxSize){

				@Override
				protected int sizeOf(String key, Bitmap bitmap) {

					// For example, a 100x100 ARGB_8888 bitmap has 400 row bytes, so 40,000 bytes;
					// about 52 fit before the least recently used are evicted.
					return bitmap.getRowBytes()*bitmap.getHeight();
				}
				
			};
		}
		
		@Override
		public Bitmap getBitmap(String url) {

			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {

			mCache.put(url, bitmap);
		}
		
	}
	
}
