/*
 * Binds news rows, given as maps with title, date and image_urls keys, to the item_news layout.
 * The image_urls value is parsed as a JSON array of URLs, and its length picks one of three
 * layouts: text only, a single image beside the text, or a strip of two or three images under the
 * title. Images load through the shared ImageLoader with rounded corners. Each load's listener
 * clears the target view when loading starts, and applies the bitmap only if the view's tag equals
 * the URL that load was started for.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * 动态适配器
 * */
public class NewsAdapter<T> extends LPBaseAdapter<T> {

    private Context context;

    public NewsAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public void fillView(View convertView, int position) {
        // Views are looked up with findViewById on every bind, not through a view holder.
        LinearLayout moreLayout = convertView.findViewById(R.id.more_layout);
        TextView title = convertView.findViewById(R.id.news_title);
        TextView time = convertView.findViewById(R.id.news_time);
        LinearLayout imageLayout = convertView.findViewById(R.id.imageViews);
        ImageView imageView_1 = convertView.findViewById(R.id.news_img1);
        ImageView imageView_2 = convertView.findViewById(R.id.news_img2);
        ImageView imageView_3 = convertView.findViewById(R.id.news_img3);

        RelativeLayout singleLayout=convertView.findViewById(R.id.single_layout);
        TextView single_text=convertView.findViewById(R.id.single_text);
        TextView single_Time=convertView.findViewById(R.id.single_time);
        ImageView single_img=convertView.findViewById(R.id.single_image);

        // Items must be maps. A missing title, date or image_urls key throws NullPointerException
        // at toString.
        Map<String, Object> data = (Map<String, Object>) getItem(position);
        String news_title = data.get("title").toString();
        String news_date = data.get("date").toString();
        // image_urls is read through toString and must be JSON array text, such as ["u1","u2"].
        String image_urls=data.get("image_urls").toString();
        try {
            // A malformed image_urls string skips all binding below and is bound in the catch.
            final JSONArray jsonArray=new JSONArray(image_urls);
            // Has one slot per array entry and is filled only in the branch that has images.
            String[] img_urls=new String[jsonArray.length()];
            //没有图片，则只显示文字
            if(jsonArray.length() == 0){
                //只显示文字
                singleLayout.setVisibility(View.GONE);
                // Text only: the single layout is hidden, and the multi layout is shown with its
                // image strip hidden.
                moreLayout.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);

                title.setText(news_title);
                time.setText(news_date);
            } else {
                //设置图片圆角
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .displayer(new RoundedBitmapDisplayer(20))
                        .build();
                // Copies each array entry into img_urls. An entry that getString cannot read
                // throws JSONException, and the row is then bound in the catch.
                for (int i=0;i<jsonArray.length();i++){
                    img_urls[i]=jsonArray.getString(i);
                }
            /*
            * 一张图片
            * */
                if(img_urls.length==1){
                    // One URL: the single layout shows the title, the date and the image, and the
                    // multi layout is hidden.
                    singleLayout.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                    single_text.setText(news_title);
                    single_Time.setText(news_date);
                    // Captured so the completion callback can compare it with the view's tag.
                    final String url = img_urls[0];
                    ImageLoader.getInstance().displayImage(img_urls[0],single_img,options,new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Clearing the view when loading starts stops a recycled row from
                            // showing another row's picture while the new one loads.
                            single_img.setImageDrawable(null);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The bitmap is applied only when single_img's tag equals this row's
                            // URL. If the tag holds another URL or nothing, this callback leaves
                            // the view alone.
                            if (url.equals(single_img.getTag())) {
                                single_img.setImageBitmap(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }else {
                    // Two or more URLs: the multi layout and its strip are shown, with the title
                    // and date above.
                    singleLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.VISIBLE);
                    title.setText(news_title);
                    time.setText(news_date);
                    //多张图片，根据url数量显示
                    if (img_urls.length == 2 && !"".equals(img_urls[0])) {
                        // Exactly two URLs with a non-empty first one: the first two views show
                        // them and the third is hidden. A first URL that is empty matches neither
                        // branch, so all three views keep whatever state the recycled row had.
                        imageView_1.setVisibility(View.VISIBLE);
                        imageView_2.setVisibility(View.VISIBLE);
                        imageView_3.setVisibility(View.GONE);
                        final String url_1 = img_urls[0];
                        final String url_2 = img_urls[1];
                        ImageLoader.getInstance().displayImage(img_urls[0], imageView_1, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                imageView_1.setImageDrawable(null);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (url_1.equals(imageView_1.getTag())) {
                                    imageView_1.setImageBitmap(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                        });
                        ImageLoader.getInstance().displayImage(img_urls[1], imageView_2, options, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                imageView_2.setImageDrawable(null);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (url_2.equals(imageView_2.getTag())) {
                                    imageView_2.setImageBitmap(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                        });
                        // The third view is hidden and handed to the loader with no URI, so this
                        // row gives it no picture.
                        ImageLoader.getInstance().displayImage(null, imageView_3, options);

                        // 三张图片
                    } else if (img_urls.length >= 3 && !"".equals(img_urls[0])) {
                        // Three or more URLs: only the first three are shown. For example, five
                        // URLs display entries 0, 1 and 2 and ignore the rest.
                        imageView_1.setVisibility(View.VISIBLE);
                        imageView_2.setVisibility(View.VISIBLE);
                        imageView_3.setVisibility(View.VISIBLE);
                        final String url_1 = img_urls[0];
                        final String url_2 = img_urls[1];
                        final String url_3 = img_urls[2];
                        ImageLoader.getInstance().displayImage(img_urls[0], imageView_1, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                imageView_1.setImageDrawable(null);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (url_1.equals(imageView_1.getTag())) {
                                    imageView_1.setImageBitmap(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                        });
                        ImageLoader.getInstance().displayImage(img_urls[1], imageView_2, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                imageView_2.setImageDrawable(null);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (url_2.equals(imageView_2.getTag())) {
                                    imageView_2.setImageBitmap(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                        });
                        ImageLoader.getInstance().displayImage(img_urls[2], imageView_3, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                imageView_3.setImageDrawable(null);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (url_3.equals(imageView_3.getTag())) {
                                    imageView_3.setImageBitmap(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                        });
                    }
                }
            }

        } catch (JSONException e) {
            // A malformed image_urls string shows the text only, as with no images.
            e.printStackTrace();
            singleLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
            title.setText(news_title);
            time.setText(news_date);
        }
    }

    @Override
    public int getItemRes() {
        // The layout the base adapter inflates for each row. It must contain every id that
        // fillView looks up.
        return R.layout.item_news;
    }
}
