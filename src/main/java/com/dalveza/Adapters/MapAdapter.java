package com.dalveza.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveza.Helpers.DalveZaSingleton;
import com.dalveza.R;

/**
 * Outer list with one row per map in DalveZaSingleton. Each row holds a grid of that map's
 * destinations.
 */
public class MapAdapter extends RecyclerView.Adapter<MapAdapter.ViewHolder> {

    private Context context;
    DestinationAdapter adapter;

    public MapAdapter(Context context){
        this.context=context;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.map_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // The drawable is looked up by name. An unknown name gives id 0, and getDrawable(0) throws
        // Resources.NotFoundException.
        int  imageResID=context.getResources().getIdentifier(DalveZaSingleton.getInstance(context).maps.get(i).image,
                "drawable", context.getPackageName());
           viewHolder.image.setBackground(context.getResources().getDrawable(imageResID));

        // Only maps that have destinations get a layout manager and adapter on their inner
        // RecyclerView; a recycled row of another map loses that map's adapter.
        if(DalveZaSingleton.getInstance(context).maps.get(i).getDestinations().size()>0){
            // The grid has 4 columns.
            viewHolder.image.setLayoutManager(new GridLayoutManager(context, 4));
            // This field is replaced on every bind, so it holds the adapter of the last row bound.
            adapter=new DestinationAdapter(context,DalveZaSingleton.getInstance(context).maps.get(i).getDestinations(),DalveZaSingleton.getInstance(context).maps.get(i).stage);
            viewHolder.image.setAdapter(adapter);
        }else{
            viewHolder.image.setAdapter(null);
        }

    }





    @Override
    public int getItemCount() {
        return DalveZaSingleton.getInstance(context).maps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        RecyclerView image;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.map_image);
        }
    }


}
