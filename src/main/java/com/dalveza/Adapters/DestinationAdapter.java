/*
 * Binds the grid of destination cells for one map. The cell count comes from a string resource,
 * and cell i shows destinations.get(i-2), so the first two cells stay blank. Each shown cell gets
 * its drawable by name. It then gets a play icon, a lock icon or neither, chosen by comparing the
 * destination's level with the player's saved level and the current stage's level count. Tapping a
 * shown play icon plays a click and opens PlayActivity.
 */
package com.dalveza.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalveza.Activities.PlayActivity;
import com.dalveza.Controller.WordController;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.Model.Destination;
import com.dalveza.Model.Stage;
import com.dalveza.R;

import java.util.ArrayList;

public class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.ViewHolder> {

    /**
     * Read with an offset of two, so adapter position i uses index i-2.
     */
    private ArrayList<Destination> destinations;
    private Context context;
    private  int stage;

    public DestinationAdapter(Context context,ArrayList<Destination> destinations,int stage){
        this.destinations=destinations;
        this.context=context;
        this.stage=stage;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.destination_item, viewGroup, false);

        return new ViewHolder(view);
    }




    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

        // Positions 0 and 1 are left with no image and no play or lock state. A recycled holder
        // may still show another position's, so both are cleared first.
        viewHolder.image.setImageDrawable(null);
        viewHolder.imagePlay.setVisibility(View.GONE);
        viewHolder.imageLock.setVisibility(View.GONE);
        if(i>1){
            // The destination's image field is a drawable resource name, resolved to an id at bind
            // time.
            int imageResID=context.getResources().getIdentifier(destinations.get(i-2).image, "drawable", context.getPackageName());
            viewHolder.image.setImageResource(imageResID);
            int levelNum= WordController.getInstance(context).getLevelNum();
            Stage stage=WordController.getInstance(context).getStage();
            // Example with saved level 5 and a stage levelCount of 4: destination levels 5 to 8
            // get play, 9 and above get lock, and 4 or below get neither icon.
            if(levelNum<=destinations.get(i-2).level){
                if(destinations.get(i-2).level-levelNum <stage.levelCount){
                    viewHolder.imagePlay.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.imageLock.setVisibility(View.VISIBLE);
                }
            }
        }

        // A new listener is set on every bind and replaces a recycled holder's. The visibility
        // check lets the tap act only while the play icon is shown.
        viewHolder.imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(viewHolder.imagePlay.getVisibility()==View.VISIBLE) {
                   SoundManager.getInstance(context).playSounds(R.raw.click);
                   context.startActivity(new Intent(context, PlayActivity.class));
               }
            }
        });



    }



    @Override
    public int getItemCount() {
        // Parsed from a string resource on each call, independent of how many destinations the
        // list holds.
        return Integer.parseInt(context.getResources().getString(R.string.destination_count));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        ImageView imageLock;
        ImageView imagePlay;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            imageLock = itemView.findViewById(R.id.image_lock);
            imagePlay = itemView.findViewById(R.id.image_play);
        }
    }
}
