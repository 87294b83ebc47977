/*
 * Looks up the current weather for a typed city name and shows it on one screen. onCreate wires
 * the button. Each press plays a click sound, reads and clears the text field and, if the text is
 * not empty, builds a query URL from the two string halves and sends a Volley GET request. The
 * success listener fills the city, country, temperature, wind, description and humidity views from
 * the JSON reply, and the error listener shows a toast. Pressing back asks for confirmation before
 * finishing.
 */
package pelnelin.weatherapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * The encoded city name goes between these two halves, so SecondHalf must start with & because
     * FirstHalf ends inside the q parameter.
     */
    String FirstHalf = "http://api.openweathermap.org/data/2.5/weather?q=";
    String SecondHalf = "&appid=YOUR_API_KEY";

    @Override
    public void onBackPressed() {
        // setCancelable(false) ignores outside taps and back, so only Yes (finish) or No (dismiss
        // and stay) closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();    } })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button button = findViewById(R.id.button);
        final EditText editText = findViewById(R.id.editText);
        final TextView MyWeatherDescription = findViewById(R.id.wtrInfo);
        final TextView myCity = findViewById(R.id.city);
        final TextView myCountry = findViewById(R.id.country);
        final TextView MyTemperature = findViewById(R.id.temp);
        final TextView MyWindSpeed = findViewById(R.id.wind);
        final TextView MyHumidity = findViewById(R.id.humid);

        // One player is created here and restarted on every press instead of a new one per click.
        final MediaPlayer mp = MediaPlayer.create(this, R.raw.click);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                mp.start();
                String check = editText.getText().toString();
                // The field is cleared before the check, so it ends up blank after both an empty
                // entry and a sent lookup.
                editText.setText("");

                // matches("") is true only for the empty string, so a name made only of spaces is
                // still sent.
                if (check.matches("")) {
                    Toast.makeText(MainActivity.this, "Hey! Enter City Name!", Toast.LENGTH_SHORT).show();
                } else {
                    // Uri.encode escapes spaces and reserved characters, turning New York into
                    // New%20York so the name stays one query value.
                    String CompleteURL = FirstHalf + Uri.encode(check) + SecondHalf;
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, CompleteURL, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {


                            // Each field is read in its own try block, so a missing key skips only
                            // that view, which keeps its earlier text, while the other views still
                            // update.
                            try {

                                String cityName = response.getString("name");
                                myCity.setText(cityName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                // getString returns the nested object as JSON text, which is
                                // parsed again to read country.
                                String countryString = response.getString("sys");
                                JSONObject countryObject = new JSONObject(countryString);
                                String displayCountry = countryObject.getString("country");
                                myCountry.setText(displayCountry);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String t1 = response.getString("main");
                                JSONObject t2 = new JSONObject(t1);
                                // The reply's temp is treated as kelvin, so subtracting 273.15
                                // gives Celsius, e.g. 293.606 becomes about 20.456.
                                double t3 = Double.parseDouble(t2.getString("temp")) - 273.15;
                                // Rounds to two decimals: 20.456 times 100 is 2045.6, which rounds
                                // to the long 2046, and the cast to double makes the division by
                                // 100 give 20.46 rather than an integer.
                                t3 = (double) Math.round(t3 * 100) / 100;
                                MyTemperature.setText("" + t3 + "\u00B0" + "C"); //u00B0 is the degree symbol

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String w1 = response.getString("wind");
                                JSONObject w2 = new JSONObject(w1);
                                String displayWind = w2.getString("speed");
                                MyWindSpeed.setText(displayWind + " m/s");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {

                                String ob = response.getString("weather");
                                JSONArray ja = new JSONArray(ob);

                                // Every element overwrites the same view, so with several weather
                                // entries only the last description stays, and an empty array
                                // leaves the view unchanged.
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    String mainInfo = jo.getString("description");
                                    MyWeatherDescription.setText(mainInfo);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                // main is parsed again separately from the temperature block, so
                                // humidity still shows when temp is missing.
                                String h1 = response.getString("main");
                                JSONObject h2 = new JSONObject(h1);
                                String displayHumidity = h2.getString("humidity");
                                MyHumidity.setText(displayHumidity + "%");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request ends here, and the views keep showing the previous
                            // result.
                            Toast.makeText(MainActivity.this, "Could not get the weather!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The built request is handed to addToRequestQue on the instance obtained with
                    // this activity, and the listeners above run only once it completes.
                    MySingelton.getInstance(MainActivity.this).addToRequestQue(jsonObjectRequest);
                    }
                }

        });

    }
}
