/*
 * Shows a RecyclerView list of saved plates, each with its name and a delete icon. The adapter
 * stores the list passed to its constructor rather than a copy, so deleting a row also removes
 * that entry from the caller's list.
 */
package com.quavotia.epark.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotia.epark.R;
import com.quavotia.epark.entity.PlateMessage;

import java.util.List;

/**
 * 车牌历史记录列表
 */
public class PlateAdapter extends RecyclerView.Adapter<PlateAdapter.ViewHolder> {
    private List<PlateMessage> mData;

    /**
     * 适配器构造
     * @param mData 数据源
     */
    public PlateAdapter(List<PlateMessage> mData) {
        this.mData = mData;
    }

    /**
     * ViewHolder 用来存放View对象，快速定位需要的widget，还减少了findViewById调用次数，省很多事，提高了效率。
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView plateImage;
        TextView plateName;
        ImageView deleteImage;
        public ViewHolder(View itemView) {
            super(itemView);
            plateImage = itemView.findViewById(R.id.plateImage);
            plateName = itemView.findViewById(R.id.plateName);
            deleteImage = itemView.findViewById(R.id.deleteImage);
        }
    }

    @NonNull
    @Override
    public PlateAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //创建视图对象并且传递到ViewHolder中去
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plate_history, parent, false);
        return new PlateAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        //给列表项中的子控件赋值
        PlateMessage plateMessage = mData.get(position);
        holder.plateName.setText(plateMessage.getName());
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除控件数据，然后重新加载
                mData.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.plateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so it drops by one after each delete.
        return mData.size();
    }
}
