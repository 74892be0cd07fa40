/*
 * Binds a list of cast items to RecyclerView rows, showing each person's name and photo. For each
 * row with a person id, onBindViewHolder asks the catalog service for that person asynchronously.
 * When the result arrives, isStillBound checks that the holder still shows that id before the
 * photo URL is resized through ImageProxy and handed to CastListViewHolder. setList replaces the
 * shared data list and redraws every row. Rows without an id get the placeholder image and a click
 * listener that does nothing.
 */
package com.cytetec.application.ui.recyclerview;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.catalog.CatalogPerson;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.network.service.SearchService;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.network.ImageProxy;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.fragment.ListFragment;

import java.util.List;

public class CastListAdapter extends RecyclerView.Adapter<CastListViewHolder> {

    /**
     * Used for inflation and for reading the photo size. It is also cast to AppCompatActivity on a
     * row click, so it must be an AppCompatActivity whenever rows with an id can be tapped.
     */
    protected Context mContext;
    protected List<DetailResponse.CastItem> data = null;
    /**
     * Target photo size read from resources; it stays 0 when the adapter is built with a null
     * context.
     */
    private int mImageDiameterPixels;

    public CastListAdapter(Context context) {
        mContext = context;
        if (context != null) {
            mImageDiameterPixels = context.getResources().getDimensionPixelSize(R.dimen.movie_details_cast_photo_size);
        }
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, so equal items give equal ids; -1 is returned
        // until a list has been set.
        if (data != null) {
            return data.get(position).hashCode();
        }
        return -1;
    }

    /**
     * Only the reference is stored and every row is redrawn.
     */
    public void setList(List<DetailResponse.CastItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CastListViewHolder holder, int position) {
        DetailResponse.CastItem castItem = data.get(position);

        final String id = castItem.getId();
        String name = castItem.getName() ;


        // An empty or null name still writes "" so that a reused holder does not keep the previous
        // row's name.
        if (!TextUtils.isEmpty(name)){
            holder.setName(name);
        } else {
            holder.setName("");
        }
        if (!TextUtils.isEmpty(id)) {
            // With a null handler, onReceiveResult runs on whichever thread sends the result.
            AppComponent.Companion.getInstance().getCatalogService().getPerson(id, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // The lookup finishes later, and by then the holder may have been rebound to
                    // another person; the id check keeps a late photo out of the wrong row.
                    if (0 == resultCode && isStillBound(holder, id)) {
                        CatalogPerson catalogPerson = (CatalogPerson) resultData.getSerializable("RESULT_DETAIL_RESPONSE");
                        if (catalogPerson != null && catalogPerson.getPicture() != null && catalogPerson.getPicture().getUrl() != null) {
                            String castImageUrl = catalogPerson.getPicture().getUrl();

                            if (!TextUtils.isEmpty(castImageUrl)) {
                                if (!TextUtils.isEmpty(catalogPerson.getPicture().getHeight())
                                        && !TextUtils.isEmpty(catalogPerson.getPicture().getWidth())) {


                                    int imageWidth = Integer.parseInt(catalogPerson.getPicture().getWidth());
                                    int imageHeight = Integer.parseInt(catalogPerson.getPicture().getHeight());
                                    int width;
                                    int height;

                                    // Makes the shorter side equal the diameter and scales the
                                    // longer side to keep the aspect ratio. For a 200x300 picture
                                    // and a 100 px diameter, width is 100 and height is (int)(100
                                    // / 0.6667) = 150.
                                    if (imageWidth < imageHeight) {
                                        width = mImageDiameterPixels;
                                        height = (int) ((mImageDiameterPixels) / ((float) imageWidth / imageHeight));
                                    } else {
                                        width = (int) ((mImageDiameterPixels) / ((float) imageHeight / imageWidth));
                                        height = mImageDiameterPixels;
                                    }
                                    castImageUrl = ImageProxy.getInstance().getResizedImageURL(castImageUrl, width, height).toString();
                                }
                                // When either dimension is missing, the original URL is loaded
                                // without resizing.
                                holder.setImageUri(castImageUrl);
                            }
                        }
                    }
                }
            });

            // on click listener
            holder.itemView.setOnClickListener(view -> {
                // The person id is formatted into the filmography path, so the opened list shows
                // that person's titles.
                ListFragment listFragment = ListFragment.newInstance(String.format(SearchService.FILMOGRAPHY_PATH, id));
                Navigation.showFragment((AppCompatActivity) mContext, listFragment, true, true);
            });
        } else {

            // set placeholder image in case the person id was not specified
            holder.setImageUri("p");

            // override onclick listener to prevent further action
            holder.itemView.setOnClickListener(view -> { });
        }
    }

    @NonNull
    @Override
    public CastListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cast_list_element, parent, false);
        return new CastListViewHolder(view);
    }

    private boolean isStillBound(CastListViewHolder holder, String id) {
        int position = holder.getAdapterPosition();
        // True only when the holder has a valid adapter position inside the current list and the
        // item at that position carries the same id.
        return position != RecyclerView.NO_POSITION && data != null && position < data.size()
                && id.equals(data.get(position).getId());
    }

    /**
     * Resets the image of a recycled cast item
     *
     * @param holder ViewHolder of the cast image
     */
    @Override
    public void onViewRecycled(@NonNull CastListViewHolder holder) {
        // set placeholder image to recycled card
        holder.setImageUri("p");
    }
}
