/*
 * Shows four images loaded with Picasso from fixed addresses, each with its own caption, behind
 * the same offline panel and retry flow as the page list screen. onCreate binds the four
 * image/caption pairs and the toolbar, then calls getdata; retry hides the panel and calls getdata
 * again. When online, getdata makes the captions visible and starts four loads, each resized to
 * 200 by 200 with the bann drawable as a placeholder. When offline it hides the captions and shows
 * the panel, but only if the panel is currently hidden.
 */
package com.gallaza.bhaktikior;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Vyas extends AppCompatActivity {
    /**
     * Each image view pairs by name with the caption of the same prefix on the next line.
     */
    ImageView hari,baal,sadhvi,saras;
    TextView haritext,baaltext,sadhvitext,sarastext;
    private ProgressDialog dialog;
    LinearLayout noint;
    Button retry;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vyas);
        dialog = new ProgressDialog(this);

        retry = findViewById(R.id.retry);
        noint=findViewById(R.id.noint);
        hari=findViewById(R.id.hari);
        sarastext=findViewById(R.id.sarastext);
        saras=findViewById(R.id.saras);
        haritext=findViewById(R.id.haritext);
        baaltext=findViewById(R.id.baaltext);
        baal=findViewById(R.id.baal);
        sadhvitext=findViewById(R.id.sadhvitext);
        sadhvi=findViewById(R.id.sadhvi);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Vyas.this.onBackPressed();
            }
        });
        getdata();

        // Hiding the panel first lets the offline branch's visibility check pass again, so
        // captions are hidden once more if still offline.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noint.setVisibility(View.GONE);
                getdata();
            }
        });

    }
    private void getdata(){
        if(isNetworkAvailable()) {
            // Restores the captions, since an earlier offline call may have hidden them.
            haritext.setVisibility(View.VISIBLE);
            baaltext.setVisibility(View.VISIBLE);
            sadhvitext.setVisibility(View.VISIBLE);

            sarastext.setVisibility(View.VISIBLE);
            dialog.setMessage("Please Wait...");
            dialog.setCancelable(false);
            dialog.show();
            // load() and into() return before the image arrives; the placeholder stays in the view
            // until the download finishes.
            Picasso.with(this).load("http://devotional-pages.example/wp-content/uploads/2018/03/WhatsApp-Image-2018-02-25-at-2.26.32-PM.jpg")
                    .resize(200,200).placeholder(R.drawable.bann).into(hari);
            Picasso.with(this).load("http://devotional-pages.example/wp-content/uploads/2018/02/qwe-1.jpg")
                    .resize(200,200).placeholder(R.drawable.bann).into(baal);
            Picasso.with(this).load("http://devotional-pages.example/wp-content/uploads/2018/02/aqw-1.jpg")
                    .resize(200,200).placeholder(R.drawable.bann).into(sadhvi);
            Picasso.with(this).load("http://devotional-pages.example/wp-content/uploads/2018/02/step0001.jpg")
                    .resize(200,200).placeholder(R.drawable.bann).into(saras);
            // Because the loads are asynchronous, the dialog is dismissed in the same call right
            // after the four loads are queued.
            if(dialog.isShowing()) {
                dialog.dismiss();
            }


        }else{
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
            // When the panel is already showing, repeated offline calls change nothing.
            if(noint.getVisibility()==View.GONE) {
                haritext.setVisibility(View.GONE);
                baaltext.setVisibility(View.GONE);
                sadhvitext.setVisibility(View.GONE);

                sarastext.setVisibility(View.GONE);
                noint.setVisibility(View.VISIBLE);
            }
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Null means no active network; otherwise the network must also report it is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
