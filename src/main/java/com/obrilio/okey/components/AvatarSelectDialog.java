/*
 * Builds a modal dialog for choosing one of seven avatars. Each avatar image is loaded from
 * BaseGameActivity.avatarIds with an oval transform and has its own radio button. Checking a
 * button unchecks the other six and records its position in the static index, and tapping an image
 * checks its button. The continue button closes the dialog, passes index to OnSelectListener and
 * logs the choice as an analytics event; the caller shows the returned dialog.
 */
package com.obrilio.okey.components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.android.gms.analytics.HitBuilders;
import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.utils.OvalTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AvatarSelectDialog {
    /**
     * Holds the selected position of the most recently built dialog. Because it is static,
     * building another dialog resets it and every open dialog shares it. The listeners only ever
     * set it to a value from 0 to 6.
     */
    private static int index;

    /**
     * currentIndex must lie in 0..6, since it picks from the seven-element button list; any other
     * value throws IndexOutOfBoundsException before the dialog is returned. context must be a
     * BaseGameActivity, because the continue handler casts it.
     */
    public static Dialog build(final Context context, final OnSelectListener listener, int currentIndex) {
        index = currentIndex;

        final Dialog dialog = new Dialog(context, R.style.customDialogTheme);

        dialog.setContentView(R.layout.avatar_select_dialog);
        // Neither back nor an outside touch closes the dialog, so the continue button is the only
        // way out that this code provides, and it is the only place the listener is called.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final ImageView firstAvatarImg = (ImageView) dialog.findViewById(R.id.firstAvatarImg);
        final ImageView secondAvatarImg = (ImageView) dialog.findViewById(R.id.secondAvatarImg);
        final ImageView thirdAvatarImg = (ImageView) dialog.findViewById(R.id.thirdAvatarImg);
        final ImageView fourthAvatarImg = (ImageView) dialog.findViewById(R.id.fourthAvatarImg);
        final ImageView fifthAvatarImg = (ImageView) dialog.findViewById(R.id.fifthAvatarImg);
        final ImageView sixthAvatarImg = (ImageView) dialog.findViewById(R.id.sixthAvatarImg);
        final ImageView seventhAvatarImg = (ImageView) dialog.findViewById(R.id.seventhAvatarImg);

        final RadioButton firstAvatarRB = (RadioButton) dialog.findViewById(R.id.firstAvatarRB);
        final RadioButton secondAvatarRB = (RadioButton) dialog.findViewById(R.id.secondAvatarRB);
        final RadioButton thirdAvatarRB = (RadioButton) dialog.findViewById(R.id.thirdAvatarRB);
        final RadioButton fourthAvatarRB = (RadioButton) dialog.findViewById(R.id.fourthAvatarRB);
        final RadioButton fifthAvatarRB = (RadioButton) dialog.findViewById(R.id.fifthAvatarRB);
        final RadioButton sixthAvatarRB = (RadioButton) dialog.findViewById(R.id.sixthAvatarRB);
        final RadioButton seventhAvatarRB = (RadioButton) dialog.findViewById(R.id.seventhAvatarRB);

        // Each load has its own try, so a failure on one avatar, such as avatarIds holding fewer
        // entries, prints its trace and the other loads still go ahead.
        try {
            Picasso.with(context)
                    .load(BaseGameActivity.avatarIds[0])
                    .transform(new OvalTransform())
                    .into(firstAvatarImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Picasso.with(context)
                    .load(BaseGameActivity.avatarIds[1])
                    .transform(new OvalTransform())
                    .into(secondAvatarImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Picasso.with(context)
                    .load(BaseGameActivity.avatarIds[2])
                    .transform(new OvalTransform())
                    .into(thirdAvatarImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Picasso.with(context)
                    .load(BaseGameActivity.avatarIds[3])
                    .transform(new OvalTransform())
                    .into(fourthAvatarImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Picasso.with(context)
                    .load(BaseGameActivity.avatarIds[4])
                    .transform(new OvalTransform())
                    .into(fifthAvatarImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Picasso.with(context)
                    .load(BaseGameActivity.avatarIds[5])
                    .transform(new OvalTransform())
                    .into(sixthAvatarImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Picasso.with(context)
                    .load(BaseGameActivity.avatarIds[6])
                    .transform(new OvalTransform())
                    .into(seventhAvatarImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list follows avatar order, so a list position equals the index that the matching
        // listener records.
        ArrayList<RadioButton> radioButtons = new ArrayList<>();
        radioButtons.add(firstAvatarRB);
        radioButtons.add(secondAvatarRB);
        radioButtons.add(thirdAvatarRB);
        radioButtons.add(fourthAvatarRB);
        radioButtons.add(fifthAvatarRB);
        radioButtons.add(sixthAvatarRB);
        radioButtons.add(seventhAvatarRB);

        // The button is checked before any listener is attached, so no listener runs here and
        // index keeps currentIndex.
        radioButtons.get(index).setChecked(true);

        // Each check listener acts only when its button becomes checked: it unchecks the other six
        // and stores its own position. Those unchecks fire the other listeners with isChecked
        // false, which do nothing, so no loop arises. For example, checking the third button sets
        // index to 2 and clears the rest.
        firstAvatarRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    secondAvatarRB.setChecked(false);
                    thirdAvatarRB.setChecked(false);
                    fourthAvatarRB.setChecked(false);
                    fifthAvatarRB.setChecked(false);
                    sixthAvatarRB.setChecked(false);
                    seventhAvatarRB.setChecked(false);
                    index = 0;
                }
            }
        });
        secondAvatarRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    firstAvatarRB.setChecked(false);
                    thirdAvatarRB.setChecked(false);
                    fourthAvatarRB.setChecked(false);
                    fifthAvatarRB.setChecked(false);
                    sixthAvatarRB.setChecked(false);
                    seventhAvatarRB.setChecked(false);
                    index = 1;
                }
            }
        });
        thirdAvatarRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    secondAvatarRB.setChecked(false);
                    firstAvatarRB.setChecked(false);
                    fourthAvatarRB.setChecked(false);
                    fifthAvatarRB.setChecked(false);
                    sixthAvatarRB.setChecked(false);
                    seventhAvatarRB.setChecked(false);
                    index = 2;
                }
            }
        });
        fourthAvatarRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    secondAvatarRB.setChecked(false);
                    thirdAvatarRB.setChecked(false);
                    firstAvatarRB.setChecked(false);
                    fifthAvatarRB.setChecked(false);
                    sixthAvatarRB.setChecked(false);
                    seventhAvatarRB.setChecked(false);
                    index = 3;
                }
            }
        });
        fifthAvatarRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    secondAvatarRB.setChecked(false);
                    thirdAvatarRB.setChecked(false);
                    firstAvatarRB.setChecked(false);
                    fourthAvatarRB.setChecked(false);
                    sixthAvatarRB.setChecked(false);
                    seventhAvatarRB.setChecked(false);
                    index = 4;
                }
            }
        });
        sixthAvatarRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    secondAvatarRB.setChecked(false);
                    thirdAvatarRB.setChecked(false);
                    firstAvatarRB.setChecked(false);
                    fifthAvatarRB.setChecked(false);
                    fourthAvatarRB.setChecked(false);
                    seventhAvatarRB.setChecked(false);
                    index = 5;
                }
            }
        });
        // The seventh button stores 6, the highest position the button list holds.
        seventhAvatarRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    secondAvatarRB.setChecked(false);
                    thirdAvatarRB.setChecked(false);
                    firstAvatarRB.setChecked(false);
                    fifthAvatarRB.setChecked(false);
                    sixthAvatarRB.setChecked(false);
                    fourthAvatarRB.setChecked(false);
                    index = 6;
                }
            }
        });

        // An image tap goes through its radio button, so index is updated by the same listener as
        // a direct tap on the button.
        firstAvatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstAvatarRB.setChecked(true);
            }
        });

        secondAvatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondAvatarRB.setChecked(true);
            }
        });

        thirdAvatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdAvatarRB.setChecked(true);
            }
        });

        fourthAvatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fourthAvatarRB.setChecked(true);
            }
        });

        fifthAvatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fifthAvatarRB.setChecked(true);
            }
        });

        sixthAvatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sixthAvatarRB.setChecked(true);
            }
        });

        seventhAvatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seventhAvatarRB.setChecked(true);
            }
        });

        Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed only while the activity is not finishing and the dialog
                // is showing. The listener below is called in every case.
                if (!((BaseGameActivity) context).isFinishing() && dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // The listener receives the shared static index as it stands at the moment of the
                // tap.
                if (listener != null)
                    listener.onSelected(index);

                // Sent after the listener, with the selected position as the label, so the fifth
                // avatar logs "4".
                OkeyApplication.getmTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("User")
                        .setAction("Avatar Select")
                        .setLabel("" + index)
                        .build());
            }
        });

        return dialog;
    }

    /**
     * Receives the chosen position, from 0 to 6 when the listeners set it.
     */
    public interface OnSelectListener {
        void onSelected(int selectedIndex);
    }


}
