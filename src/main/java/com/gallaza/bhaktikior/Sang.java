/*
 * Fetches a JSON page over HTTP, takes the HTML string found under content.rendered, collects the
 * own text of every span element and lists those strings in a vertical RecyclerView. onCreate
 * wires the views and the toolbar, then calls getdata once; the retry button hides the
 * no-connection panel and calls getdata again. getdata checks connectivity first: when offline it
 * shows the panel and hides the list without sending anything, otherwise it shows a blocking
 * progress dialog that either response listener dismisses. The name list is the state shared
 * between the parser and the adapter.
 */
package com.gallaza.bhaktikior;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Sang extends AppCompatActivity {
    /**
     * Span texts in document order; appended on each successful response and never cleared here.
     */
    ArrayList<String> name ;
    /**
     * The response must be a JSON object holding an object "content" with a string "rendered" that
     * contains HTML.
     */
    String url="http://devotional-pages.example/wp-json/wp/v2/pages/18";
    private RecyclerView mRecyclerView;

    private RecyclerView.Adapter mAdapter;
    /**
     * One dialog reused for every attempt; shown before a request and dismissed by whichever
     * listener runs.
     */
    private ProgressDialog dialog;
    LinearLayout noint;
    Button retry;
    TextView nocontent;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sang);

        dialog = new ProgressDialog(this);

        name=new ArrayList<>();
        mRecyclerView = findViewById(R.id.simple_recycler_view);
        // With nested scrolling off, the list does not pass nested scroll events to a scrolling
        // parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        // Tells RecyclerView that adapter changes never resize it, so it can skip re-measuring
        // itself.
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        retry = findViewById(R.id.retry);
        nocontent=findViewById(R.id.nocontent);

        noint=findViewById(R.id.noint);
         toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
         // The Up arrow is handled by the listener below, which calls onBackPressed instead of
         // navigating to a parent activity.
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         getSupportActionBar().setDisplayShowHomeEnabled(true);
         getSupportActionBar().setDisplayShowTitleEnabled(false);
         toolbar.setNavigationOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  Sang.this.onBackPressed();
              }
         });
        getdata();

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is hidden before retrying; getdata shows it again if the device is
                // still offline.
                noint.setVisibility(View.GONE);
                getdata();
            }
        });
    }
    private void getdata(){
        if(isNetworkAvailable()){
            dialog.setMessage("Please Wait...");
            // Not cancelable, so the user cannot dismiss it before a listener runs.
            dialog.setCancelable(false);
            dialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if(dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            try {
                                // A malformed body or a missing "content" or "rendered" key throws
                                // JSONException, which skips the adapter setup and shows a toast
                                // instead.
                                JSONObject jsonObject =new JSONObject(response);
                                 JSONObject content=jsonObject.getJSONObject("content");
                                Document doc = Jsoup.parse(
                                        content.getString("rendered"));
                                // Matches spans at any depth; ownText keeps only text directly
                                // inside each span, so <span>Om <b>Sai</b></span> yields "Om".
                                Elements spans = doc.select(
                                        "span");
                                for (int i = 0; i <spans.size(); i++) {

                                    name.add(spans.get(i).ownText());

                                }
                                // A new adapter is built around the same list on every successful
                                // response.
                                mAdapter = new MyRecyclerViewAdapter(Sang.this, name);
                                mRecyclerView.setAdapter(mAdapter);
                                mRecyclerView.setVisibility(View.VISIBLE);



                            } catch (JSONException e) {
                                Toast.makeText(Sang.this, "Some problem occurred please try after some time", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if(dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Only NoConnectionError brings up the retry panel; other failures
                            // such as timeouts or server error codes just show a toast.
                            if(error instanceof NoConnectionError){
                                if(noint.getVisibility()==View.GONE) {
                                    noint.setVisibility(View.VISIBLE);
                                }
                            }else{
                                Toast.makeText(Sang.this, "Some problem occurred please try after some time", Toast.LENGTH_SHORT).show();
                            }


                        }

                    }
            );
            // The request is queued and the method returns at once; Volley delivers the listeners
            // later on the main thread.
            Mysingleton.getMinstance(this).addToRequestQue(stringRequest);

        }else{
            noint.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Null means there is no active network; a network that is present but not connected also
        // counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
