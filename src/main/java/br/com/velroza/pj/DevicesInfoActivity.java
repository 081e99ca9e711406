/*
 * Detail screen for one tracked device that polls a web service every 10 seconds and fills a table
 * with the device's data and latest position. Each poll runs fetchInfo, which loads all devices
 * and hands each one to displayInfo. Only the device whose id matches the intent extra triggers
 * fetchPos for its current position, which displayPos renders as direction, ignition, charge,
 * satellites, coordinates and address. The progress dialog shown in onCreate is dismissed on a
 * result or on failure, and the timer is cancelled when the screen closes.
 */
package br.com.velroza.pj;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.velroza.pj.Model.Device;
import br.com.velroza.pj.Model.Position;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

public class DevicesInfoActivity extends AppCompatActivity {

    public static final String EXTRA_DEVICE_ID = "deviceId";
    private long posId;
    /**
     * Holds the device id as a string, read from the "deviceName" extra and compared with each
     * device's numeric id in displayInfo.
     */
    private String deviceId;
    private ProgressDialog progress;
    private Map<Long, Device> devices = new HashMap<>();
    private Map<Long, Position> positions = new HashMap<>();
    private TextView deviceCharge;
    private TableRow batteryLvl;
    private TableRow satLevel;
    private TextView satStatus;
    private Timer timer;
    private String cDirection;
    private double course;
    private ObjectMapper objectMapper = new ObjectMapper();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_info_content);


        deviceCharge = findViewById(R.id.chargeStatus);
        batteryLvl = findViewById(R.id.batteryLevel);
        satLevel = findViewById(R.id.satLevel);
        satStatus = findViewById(R.id.satStatus);
        //Setup Toolbar
        Toolbar toolbar = findViewById(R.id.device_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        deviceId = getIntent().getStringExtra("deviceName");
        Log.e("device",deviceId);
        //Setup Progress
        progress= new ProgressDialog(this);
        progress.setMessage(getString(R.string.app_loading));
        progress.setCancelable(true);
        progress.show();

        //Get Devices
        timer = new Timer();
        // The first fetch runs directly, and the timer's zero delay starts another one at once,
        // then every 10000 ms on the timer's own thread.
        fetchInfo();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                fetchInfo();
            }
        }, 0, 10000);

    }


    public void fetchInfo(){
        ((MainApplication) getApplication())
                .getServiceAsync(new MainApplication.GetServiceCallback() {
                    @Override
                    public void onServiceReady(OkHttpClient client, Retrofit retrofit, WebService webService) {

                        // All devices are requested each time and filtered in displayInfo, so one
                        // poll costs this list request plus one position request for the matching
                        // device.
                        webService.getDevices().enqueue(new WebServiceCallback<List<Device>>(getApplicationContext()) {
                            @Override
                            public void onSuccess(Response<List<Device>> response) {
                                for(Device device: response.body()){
                                    if(!device.equals(null)){
                                        displayInfo(device);
                                        progress.dismiss();
                                    }
                                }

                            }
                        });
                    }
                    @Override
                    public boolean onFailure() {
                        progress.dismiss();
                        return false;
                    }
                });

    }

    public void fetchPos(final long posId, final long id){
        ((MainApplication) getApplication())
                .getServiceAsync(new MainApplication.GetServiceCallback() {
                    @Override
                    public void onServiceReady(OkHttpClient client, Retrofit retrofit, WebService webService) {
                        // Requests positions with the device id and position id; each returned
                        // entry is rendered in turn, so the last one is what stays on screen.
                        webService.getPositions(id, posId).enqueue(new WebServiceCallback<List<Position>>(getApplicationContext()) {
                            @Override
                            public void onSuccess(Response<List<Position>> response) {
                                for(Position position: response.body()){
                                    if(position != null){
                                        displayPos(position);
                                        progress.dismiss();
                                    }
                                }

                            }
                        });
                    }
                    @Override
                    public boolean onFailure() {
                        progress.dismiss();
                        return false;
                    }
                });

    }

    @SuppressLint("SetTextI18n")
    public void displayInfo(Device mDevice){
        long id = mDevice.getId();

         // Every other device in the list is ignored; e.g. with deviceId "7", only the device
         // whose getId() is 7 updates the table.
         if(deviceId.equals(String.valueOf(id))){
        String name = mDevice.getName();
        String model = mDevice.getModel();
        String status = mDevice.getStatus();
        String number = mDevice.getPhone();
        Date lastUp = mDevice.getLastUpdate();
        posId = mDevice.getPositionId();
        fetchPos(posId, id);

        // Uses a 12-hour clock with an AM/PM marker, so 14:05:09 shows as 02:05:09 PM; the marker
        // text follows the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");

        ((TextView)findViewById(R.id.deviceName)).setText(name);
        ((TextView)findViewById(R.id.txtDeviceModel)).setText(model);
        ((TextView)findViewById(R.id.txtDeviceStatus)).setText(status);
        ((TextView)findViewById(R.id.txtSimNumber)).setText(number);
        ((TextView)findViewById(R.id.txtLastUpdate)).setText(sdf.format(lastUp));
        }
    }

    @SuppressLint("SetTextI18n")
    public void displayPos(Position mPosition){
        progress.dismiss();

        Map attrs = mPosition.getAttributes();

        //Cardinal Point
        course = mPosition.getCourse();
        // Diagonal directions cover 60 degrees and cardinal ones 30, with N being the leftover 345
        // to 15. For example, course 100 falls in 75-105 and shows E, while 350 and 10 match no
        // range and show N.
        if(course >= 15 && course < 75){cDirection = "NE"; }
        else if(course >= 75 && course < 105){cDirection = "E"; }
        else if(course >= 105 && course < 165){cDirection = "SE"; }
        else if(course >= 165 && course < 195){cDirection = "S"; }
        else if(course >= 195 && course < 255){cDirection = "SW"; }
        else if(course >= 255 && course < 285){cDirection = "W"; }
        else if(course >= 285 && course < 345){cDirection = "NW"; }
        else{cDirection = "N"; }

        //Ignition attribute
        String ignition = "";
        if(attrs.containsKey("ignition")){
            // equals(true) matches only a Boolean true, so any other value, including the string
            // "true", shows OFF; a missing key shows the not-connected text.
            if(attrs.get("ignition").equals(true)){
                ignition = "ON";
            }
            else{
                ignition = "OFF";
            }
        }
        else{
            ignition = getString(R.string.txt_nconectado);
        }

        //Charge attribute
        String chargeStatus = null;
        // This local shadows the batteryLvl table-row field, which is why the row is reached
        // through this.batteryLvl below.
        String batteryLvl = "";
        if(attrs.containsKey("charge")){
            if(attrs.get("charge").equals(true)){
                chargeStatus = "Charging, ";
                if(attrs.containsKey("battery")){
                    // equals(6) compares against an Integer, so only an Integer 6 means Full and
                    // an Integer 4 means 50%. Every other value, or a number of another boxed
                    // type, shows Low.
                    if(attrs.get("battery").equals(6)){
                        batteryLvl = "Full";
                    }
                    else if(attrs.get("battery").equals(4)){
                        batteryLvl = "50%";
                    }
                    else{
                        batteryLvl = "Low";
                    }
                }

            }
            else{
                chargeStatus = "Not Charging, ";
                if(attrs.containsKey("battery")){
                    if(attrs.get("battery").equals(6)){
                        batteryLvl = "Full";
                    }
                    else if(attrs.get("battery").equals(4)){
                        batteryLvl = "50%";
                    }
                    else{
                        batteryLvl = "Low";
                    }
                }
            }

            // Both prefixes end in ", " and another space is added, so charge true with battery 4
            // reads "Charging,  50%"; with no battery key the level part stays empty.
            deviceCharge.setText(chargeStatus + " " + batteryLvl);
            this.batteryLvl.setVisibility(View.VISIBLE);
        }
        else{
            // Hidden until a later refresh brings the attribute.
            this.batteryLvl.setVisibility(View.GONE);
        }


        if(attrs.containsKey("sat")){
            // The satellite count is shown as the raw attribute value, and its row is hidden when
            // the key is absent.
            satStatus.setText(String.valueOf(attrs.get("sat")));
            satLevel.setVisibility(View.VISIBLE);
        }
        else{
            satLevel.setVisibility(View.GONE);
        }


        ((TextView)findViewById(R.id.txtIgnition)).setText(ignition);
        ((TextView)findViewById(R.id.txtLat)).setText(String.format("%.5f",mPosition.getLatitude()));
        ((TextView)findViewById(R.id.txtLng)).setText(String.format("%.5f",mPosition.getLongitude()));
        ((TextView)findViewById(R.id.txtDirection)).setText(cDirection);
        ((TextView)findViewById(R.id.txtAddress)).setText(mPosition.getAddress());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen is left, the 10-second refresh stops with it.
        timer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Cancelling here as well as in onDestroy causes no error, since Timer.cancel may be
            // called more than once.
            timer.cancel();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
