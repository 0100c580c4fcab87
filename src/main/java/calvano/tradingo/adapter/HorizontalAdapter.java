/*
 * RecyclerView adapter that shows a list of RecommendationsOffer items as slider rows. Every row
 * is inflated from dashboard_slider_row and shows the offer heading. It loads the offer image with
 * Glide from the recommendation base URL joined to the offer's file path. It colors the row box
 * yellow, blue or pink in turn. A tap on the box passes the row position and the adapter's
 * itemType to an ItemListener.
 */
package calvano.tradingo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import calvano.tradingo.Interface.ItemListener;
import calvano.tradingo.R;
import calvano.tradingo.model.RecommendationsOffer;
import calvano.tradingo.utils.Log;
import calvano.tradingo.utils.RetrofitConfig;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    private String[] titles;
    /**
     * When this stays null, getItemCount returns 0 and no rows are bound.
     */
    ArrayList<RecommendationsOffer> offersList = null;

    int type;
    String itemType;
    Context context;

    ItemListener itemListener;

    // data is passed into the constructor
    public HorizontalAdapter(Context context, int type, String itemType) {
        this.type = type;
        this.itemType = itemType;
        this.context = context;
    }

    /**
     * Keeps the passed list reference as it is, so later edits to that list are what the adapter
     * reads when binding.
     */
    public HorizontalAdapter(ArrayList<RecommendationsOffer> offersList, int type, ItemListener itemListener, String itemType, Context context) {
        this.type = type;
        this.offersList = offersList;
        this.itemListener = itemListener;
        this.itemType = itemType;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.dashboard_slider_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The size check skips the heading for any position past the end of the list.
        if (offersList != null) {
            Log.e("Heading>>>", "Not null");
            if (offersList.size() > position) {
                Log.e("Heading>>>", offersList.get(position).toString());
                holder.textSlider.setText(offersList.get(position).getHeading());
            }
        } else {
            Log.e("Heading>>>", "null");
        }
        if (offersList != null && offersList.size() > position) {
            // Colors repeat every three rows by 1-based position: rows 1, 4, 7 are yellow, rows 2,
            // 5, 8 are blue, and rows 3, 6, 9 are pink. For example, position 4 is row 5, which is
            // blue. Rows after 21 match no branch and keep whatever background the view already
            // has.
            if (position + 1 == 1 || position + 1 == 4 || position + 1 == 7 || position + 1 == 10 || position + 1 == 13 || position + 1 == 16 || position + 1 == 19) {
                holder.stockDetailTop.setBackgroundResource(R.drawable.dashboard_order_box_yellow);
            } else if (position + 1 == 2 || position + 1 == 5 || position + 1 == 8 || position + 1 == 11 || position + 1 == 14 || position + 1 == 17 || position + 1 == 20) {
                holder.stockDetailTop.setBackgroundResource(R.drawable.dashboard_order_box_blue);
            } else if (position + 1 == 3 || position + 1 == 6 || position + 1 == 9 || position + 1 == 12 || position + 1 == 15 || position + 1 == 18 || position + 1 == 21) {
                holder.stockDetailTop.setBackgroundResource(R.drawable.dashboard_order_box_pink);
            }
            // Glide is called only when a context was given; with no context, the image view keeps
            // what it had.
            if (context != null) {
                Glide.with(context).load(RetrofitConfig.Companion.getRecommendation_BASE_URL() + offersList.get(position).getFilePath())
                        .placeholder(R.drawable.sliderimage).into(holder.imageSlider);
            }
            // The listener is set again on each bind and captures the position of that bind.
            holder.stockDetailTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener, a tap does nothing.
                    if (itemListener != null) {
                        itemListener.itemClickedWithType(position, itemType);
                    }
                }
            });
        }
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return offersList == null ? 0 : offersList.size();
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textSlider;
        ImageView imageSlider;
        LinearLayout stockDetailTop;

        ViewHolder(View itemView) {
            super(itemView);
            // This id comes from the calvano.tradingo.justrade R class, while the other two come
            // from calvano.tradingo.R.
            stockDetailTop = itemView.findViewById(calvano.tradingo.justrade.R.id.stockDetailTop);
            textSlider = itemView.findViewById(R.id.textSlider);
            imageSlider = itemView.findViewById(R.id.imageSlider);
        }
    }
}
