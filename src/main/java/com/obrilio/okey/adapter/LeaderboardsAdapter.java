/*
 * Feeds a ListView of leaderboard rows from a list of User objects. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag. For each row it works out the rank to show from the
 * row's position and userRank, loads the avatar with Picasso, picks a display name and formats the
 * score. A row click writes that rank into the User and hands the user to OnUserInfoListener, and
 * setData swaps in a new list and redraws.
 */
package com.obrilio.okey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.model.User;
import com.obrilio.okey.utils.OvalTransform;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class LeaderboardsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<User> users = new ArrayList<>();
    private Context context;
    /**
     * Compared with each bound user's userId by calling equals on it, so it must not be null.
     */
    private String id;
    /**
     * The rank shown at list position 20; rows from position 10 on are numbered relative to it.
     */
    private long userRank;

    private OnUserInfoListener onUserInfoListener;

    public LeaderboardsAdapter(String id, Context context, long userRank, ArrayList<User> users, OnUserInfoListener onUserInfoListener) {
        super();
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.users = users;
        this.id = id;
        this.userRank = userRank;
        this.onUserInfoListener = onUserInfoListener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches the same user only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leaderboards_row, null);

            holder = new ViewHolder();
            holder.profileImage = (ImageView) convertView.findViewById(R.id.profileImg);
            holder.nameText = (TextView) convertView.findViewById(R.id.profileNameTV);
            holder.rankingText = (TextView) convertView.findViewById(R.id.rankingTV);
            holder.scoreText = (TextView) convertView.findViewById(R.id.scoreTV);

            // The holder rides in the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final User user = users.get(position);

        if (user != null) {
            final long finalRank;
            // The first ten positions count from 1. Later rows are placed relative to userRank,
            // and position 20 lands exactly on it: for userRank 57, position 10 shows #47 and
            // position 21 shows #58.
            if (position < 10) {
                finalRank = position + 1;
            } else {
                finalRank = userRank + position - 20;
            }


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rank is stored in the User object held by the list, so the listener
                    // reads it from the user it receives.
                    user.rank = finalRank;
                    onUserInfoListener.getUserInfo(user);
                }
            });

            // If the load throws, for example on an avatarIndex outside avatarIds, the trace is
            // printed and the image view keeps what its recycled row last showed.
            try {
                Picasso.with(context)
                        .load(BaseGameActivity.avatarIds[user.avatarIndex])
                        .transform(new OvalTransform())
                        .into(holder.profileImage);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Empty names and the display labels "Siz" and "Seviye" are not shown as names. They
            // fall back to "user" plus the first six characters of the userId when the userId is
            // longer than six characters, and to no name otherwise.
            if (user.name != null && !user.name.equals("") && !user.name.equals("Siz") && !user.name.equals("Seviye")) {
                // Trimming changes the name stored in the list, not only the text shown.
                user.name = user.name.trim();
                holder.nameText.setText(user.name);
            } else if (user.userId != null && user.userId.length() > 6) {
                holder.nameText.setText("user" + user.userId.substring(0, 6));
            } else {
                holder.nameText.setText("");
            }

            // Runs after the name choice, so the row whose userId matches id reads "Siz" whatever
            // name was picked.
            if(id.equals(user.userId)) {
                holder.nameText.setText("Siz");
            }

            holder.rankingText.setText("#" + finalRank);
            // Italian symbols give '.' for grouping and ',' for decimals, so 1234567 formats as
            // "1.234.567,00".
            DecimalFormat formatter = new DecimalFormat("#,##0.00");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
            formatter.setDecimalFormatSymbols(symbols);

            String temp = formatter.format(new BigDecimal(user.score));
            // The pattern always yields at least "0,00", so cutting the last three characters
            // drops the comma and both decimals: "1.234.567,00" becomes "1.234.567". Rounding to
            // two places comes first, so 999.999 gives "1.000,00" and then "1.000".
            if (temp.length() > 3) {
                temp = temp.substring(0, temp.length() - 3);
            }
            holder.scoreText.setText(temp);
        }
        return convertView;
    }

    /**
     * Keeps the given list reference rather than a copy, then triggers a redraw.
     */
    public void setData(ArrayList<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView profileImage;
        TextView nameText;
        TextView rankingText;
        TextView scoreText;
    }

    public interface OnUserInfoListener {
        void getUserInfo(User user);
    }
}
