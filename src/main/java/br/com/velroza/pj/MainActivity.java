/*
 * Shows the server's devices in a list once MainApplication has a logged-in session.
 * getServiceAsync delivers the WebService, getDevices fills the devices list, and a new
 * DeviceListViewAdapter is set on the ListView. Both click handlers index into that same list by
 * position, so it must stay in the order the adapter was given. A tap opens DevicesInfoActivity
 * with the device id, and a long tap opens DrawTrip with the id, the name and a UTC window
 * covering the last 24 hours.
 */
package br.com.velroza.pj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.velroza.pj.Model.Device;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lista os dispositivos: um toque abre os detalhes, um toque longo o percurso das últimas 24
 * horas; o menu abre as configurações.
 */
public class MainActivity extends AppCompatActivity {

    private ListView listaDevices;
    /**
     * Backs the adapter and both click handlers, and the ListView position indexes straight into
     * it. It is only ever refilled in place, by clear and addAll.
     */
    private ArrayList<Device> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar_main));
        listaDevices = findViewById(R.id.listaDevices);

        listaDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, DevicesInfoActivity.class);
                // The extra is named deviceName but carries the numeric id as a string, e.g. id 2
                // gives "2".
                intent.putExtra("deviceName", String.valueOf(devices.get(position).getId()));
                startActivity(intent);
            }
        });
        listaDevices.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Device device = devices.get(position);
                // Formats in UTC with a literal Z suffix. Without setTimeZone, local time would be
                // printed but still labelled Z.
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date agora = new Date();
                Intent intent = new Intent(MainActivity.this, DrawTrip.class);
                intent.putExtra("device_Id", String.valueOf(device.getId()));
                intent.putExtra("nome", device.getName());
                // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. The start and end
                // both come from the single instant agora, so they differ by exactly one day.
                intent.putExtra("startTimeMap", iso.format(new Date(agora.getTime() - 24 * 60 * 60 * 1000)));
                intent.putExtra("endTimeMap", iso.format(agora));
                startActivity(intent);
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });

        ((MainApplication) getApplication()).getServiceAsync(new MainApplication.GetServiceCallback() {
            @Override
            public void onServiceReady(OkHttpClient client, Retrofit retrofit, WebService service) {
                service.getDevices().enqueue(new WebServiceCallback<List<Device>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Response<List<Device>> response) {
                        // Clearing first keeps a repeated load from duplicating rows. A new
                        // adapter is set each time rather than refreshing the old one.
                        devices.clear();
                        devices.addAll(response.body());
                        listaDevices.setAdapter(new DeviceListViewAdapter(MainActivity.this, devices));
                    }
                });
            }

            @Override
            public boolean onFailure() {
                // After a failed login the list stays empty. MainApplication does not read this
                // return value.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single item is added without an id. onOptionsItemSelected opens the settings whatever
        // item is chosen.
        menu.add(R.string.configuracoes);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, ConfiguracoesActivity.class));
        return true;
    }
}
