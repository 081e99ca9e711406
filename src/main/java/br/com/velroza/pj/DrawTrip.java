/*
 * Replays one device's recorded trip on a Google map and adds markers for its events and stops.
 * onCreate reads the device id, name and time range from the launching intent, shows a progress
 * dialog and asks for the map; onMapReady then stores the map and starts three independent
 * asynchronous requests for route, events and stops. The route callback draws start and stop
 * markers and a black polyline, frames both endpoints, and posts the worker, which steps through
 * routeSet once per second, moving a single arrow marker and the camera along. Event and stop
 * entries each trigger a position lookup whose result becomes an info marker, while the play
 * toggle removes or reposts the worker on the shared handler.
 */
package br.com.velroza.pj;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import br.com.velroza.pj.Model.Position;
import br.com.velroza.pj.Model.Report.DeviceEvent;
import br.com.velroza.pj.Model.Report.Route;
import br.com.velroza.pj.Model.Report.Stops;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

public class DrawTrip extends AppCompatActivity implements OnMapReadyCallback {
	/**
	 * Null until onMapReady, which is also where every fetch starts, so each drawing path that
	 * runs from a fetch callback finds it set.
	 */
	private GoogleMap map;
	private UiSettings mUiSettings;
	AlertDialog.Builder builder;
	private ProgressDialog progress;
	
	private long deviceId;
	public String startFrom, endTo, devicesName;
	private String address;
	/**
	 * Static, so shared by every instance of this activity; set in the route callback and read by
	 * startAnim to build the camera bounds.
	 */
	private static LatLng POINT_A, POINT_B;

	/**
	 * Assigned from the route response; the worker reads it on every tick and returns at once
	 * while it is still null.
	 */
	private List<Route> routeSet;
	private List<DeviceEvent> eventSet;
	private List<LatLng> routePath;
	
	/**
	 * Route coordinates in response order, fed to the polyline; the list is created empty in
	 * onCreate and only appended to afterwards.
	 */
	ArrayList<LatLng> points;
	/**
	 * Keyed by device id; the worker creates the moving marker on its first tick, stores it here,
	 * and reuses it on every later tick.
	 */
	private Map<Long, Marker> markers = new HashMap<>();

	private ToggleButton play;
	/**
	 * Built when the activity is constructed, so it posts to the main thread's looper; playPause
	 * and the lifecycle methods remove the worker through this same handler.
	 */
	private final Handler handler = new Handler();
	/**
	 * Each run draws one route entry. The counter i is a field of this runnable, not a local, so
	 * pausing and resuming continues from the next entry rather than restarting, and nothing
	 * resets it.
	 */
	private final Runnable worker = new Runnable() {
		private int i = 0;

		@Override
		public void run() {
			// Nothing to replay before the route arrives, or after its last entry.
			if (routeSet == null || i >= routeSet.size()) {
				return;
			}
			// Used twice below: as the marker's rotation and as the camera's bearing.
			float course = (float) routeSet.get(i).getCourse();
			double pointLat = routeSet.get(i).getLatitude();
			double pointLong = routeSet.get(i).getLongitude();
			routeSet.get(i).getAttributes();
			// speed is reported in knots
			double speedOutput = ((routeSet.get(i).getSpeed()) * 1.852);
			
			// hh with a gives 12-hour time plus an AM/PM marker, shown in the fixed zone set on
			// the next line.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
			dateFormat.setTimeZone(TimeZone.getTimeZone("America/Fortaleza"));
			
			Date date = new Date();
		    // Milliseconds between now and the fix. The split below, for difer 90,061,000, gives
		    // days 1 (86,400,000), hours 1 (3,600,000), min 1 (60,000) and sec 90,061 % 60 = 1.
		    long difer = date.getTime() - routeSet.get(i).getFixTime().getTime();
		    
		    long days = (int)(difer / (1000*60*60*24));
		    long hours = (int)((difer - (1000*60*60*24*days)) / (1000*60*60));
		    long min = difer - (1000*60*60*24*days) - (1000*60*60*hours);
		    min = (int) (min / (1000 * 60));
		    long sec = (int) (difer / 1000);
		    sec = sec % 60;
		    
		    String DayDifer = Long.toString(days);
		    String HourDifer = Long.toString(hours);
		    String MinDifer = Long.toString(min);
		    String SecDifer = Long.toString(sec);
			
			// A missing address shows a placeholder instead of the text "null".
			if(routeSet.get(i).getAddress() == null){
    			address = "Carregando...";
			} else {
				address = (routeSet.get(i).getAddress());
			}

			String format = "%.1f";
			// With speed 10 knots, speedOutput is 18.52 and "%.1f" yields "18.5", so the snippet
			// reads "18.5 km/h".
			String speed = String.format(format, speedOutput);
			speed = speed + " km/h";
			String details = "Velocidade: " + speed+"\nÚltima atualização: " + (dateFormat.format(routeSet.get(i).getFixTime()))+ "\nEndereço: " + address;
			// Advanced before the reschedule check, so the check and the next tick both see the
			// index of the following entry.
			i++;
			
			// The next tick is scheduled before this one draws, giving one entry per second. The
			// check at the top leaves i at most routeSet.size() here, so every entry read is drawn,
			// the last one too; the tick after it stops at that check.
			if (i <= (routeSet.size())) {
				handler.postDelayed(this, 1000);
				
				BitmapDrawable bitmapIcon = ((BitmapDrawable)getResources().getDrawable(R.drawable.arrow));																	
				Bitmap b =bitmapIcon.getBitmap();
				// The arrow is decoded and scaled to 105 by 130 pixels again on every tick.
				Bitmap markerBit = Bitmap.createScaledBitmap(b, 105, 130, false);	
				final LatLng position = new LatLng(pointLat, pointLong);
				Marker marker = markers.get(deviceId);
				
				// The first tick places the marker directly with its rotation; later ticks slide
				// it over 1000 ms, the same length as the tick interval, so each move ends about
				// when the next begins.
				if(marker == null){
					marker = map.addMarker(new MarkerOptions()
					.title(devicesName)
					.position(position)
					.flat(true)
					.snippet(details)
					.icon(BitmapDescriptorFactory
			        .fromBitmap(markerBit))
					.rotation(course));
					markers.put(deviceId, marker);
				} else {
		       		marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBit));
		       		marker.setFlat(true);
		       		marker.setTitle(devicesName);
		       		marker.setSnippet(details);
					animateMarker(map, marker, course, position, false);
				}

				map.setMaxZoomPreference(18);
				
				// The camera follows the marker with the heading as bearing, keeping whatever zoom
				// the user has set.
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(position)
						.bearing(course)
						.tilt(90)
						.zoom(map.getCameraPosition().zoom)
						.build();
				map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				
				// Replaces the whole info window with the view_info layout. drawMarker sets an
				// adapter of the same shape, and the adapter set last serves every marker on the
				// map.
				map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
					@Override
					public View getInfoWindow(Marker marker){		
						View v =getLayoutInflater().inflate(R.layout.view_info,null);
						TextView title = v.findViewById(R.id.title);
						title.setText(marker.getTitle());					
						TextView details = v.findViewById(R.id.details);
						details.setText(marker.getSnippet());

					return v;
					}

					@Override
					public View getInfoContents(Marker marker) {
						return null;
					}
				});
				// Called again after the snippet changes so the open window shows the new details.
				marker.showInfoWindow();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_trip_map);
        points = new ArrayList<LatLng>();
        
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        
        play = findViewById(R.id.play);
        // Starts with the pause icon because playback begins by itself once the route arrives,
        // with the toggle unchecked.
        ImageSpan image = new ImageSpan(this, R.drawable.pause_button);
        play.setBackgroundDrawable(image.getDrawable());
        
        deviceId = Long.parseLong(getIntent().getStringExtra("device_Id"));
        devicesName = getIntent().getStringExtra("nome");
        startFrom = getIntent().getStringExtra("startTimeMap");
        endTo = getIntent().getStringExtra("endTimeMap");
        
        // Dismissed by startAnim when the route has entries, or in the empty-route branch before
        // finishing.
        progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.app_loading));
		progress.setCancelable(true);
		progress.show();
		
		// The route, events and stops are fetched in onMapReady, since each draws on the map.
		((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapView1)).getMapAsync(this);

        play.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View view) {
				playPause();
			}
		});
	}
	
	/**
	 * The ToggleButton flips its checked state before onClick runs, so checked here means the user
	 * just paused: pending ticks are removed. Unchecked means resume, and the worker is posted
	 * again from its current index. Removing callbacks does not stop a marker slide that
	 * animateMarker already started.
	 */
	private void playPause(){
		if(play.isChecked()){
	        ImageSpan image = new ImageSpan(this, R.drawable.play_button);
	        handler.removeCallbacks(worker);
	        play.setBackgroundDrawable(image.getDrawable());
		} else {
	        ImageSpan image = new ImageSpan(this, R.drawable.pause_button);
	        handler.post(worker);
	        play.setBackgroundDrawable(image.getDrawable());
		}
	}

	/**
	 * Asks for all events of the device in the range, then issues one position request per event
	 * so each event can be drawn at its location.
	 */
	private void fetchEvent(final long deviceId, final String start, final String end) {
		((MainApplication) getApplication()).getServiceAsync(new MainApplication.GetServiceCallback() {
			@Override
			public void onServiceReady(OkHttpClient client, Retrofit retrofit, WebService service) {
				service.getEvent(new long[] { deviceId }, start, end).enqueue(new WebServiceCallback<List<DeviceEvent>>(getApplicationContext()) {		

					@Override
					public void onSuccess(Response<List<DeviceEvent>> response) {
						eventSet = response.body();

						// Each iteration starts its own request, so event markers appear in
						// whatever order those responses return, not necessarily in list order.
						for (int i = 0; i < eventSet.size(); i++) {
							long eventDeviceId = eventSet.get(i).getDeviceId();
							long positionId = eventSet.get(i).getPositionId();
							String type = eventSet.get(i).getType();
							
							fetchPosition(eventDeviceId, positionId, type);
						}
					}
				});
			}
			@Override
			public boolean onFailure() {
            return false;
			}
		});
	}
	
	/**
	 * Asks for the stops in the range and issues one position request per non-null stop, carrying
	 * the stop's duration along for the marker text.
	 */
	private void fetchStops(final long deviceId, final String start, final String end) {
		((MainApplication) getApplication()).getServiceAsync(new MainApplication.GetServiceCallback() {
			@Override
			public void onServiceReady(OkHttpClient client, Retrofit retrofit, final WebService service) {
				service.getStops(deviceId, start, end).enqueue(new WebServiceCallback<List<Stops>>(getApplicationContext()) {

					@Override
					public void onSuccess(Response<List<Stops>> response) {
						for (Stops stops : response.body()) {
							if (stops != null) {
								long PositionId = stops.getPositionId();
								// Milliseconds, since fetchStopPosition divides it by 1000 to get
								// seconds.
								long Duration = stops.getDuration();

								fetchStopPosition(deviceId, PositionId, Duration);
							}
						}
					}
				});
			}
			@Override
			public boolean onFailure() {
            return false;
			}
		});
	}

    /**
     * Loads the positions for one position id and hands each non-null one to drawMarker along with
     * the event type.
     */
    public void fetchPosition(final long deviceId, final long position, final String type) {
        ((MainApplication) getApplication()).getServiceAsync(new MainApplication.GetServiceCallback() {
            @Override
            public void onServiceReady(OkHttpClient client, Retrofit retrofit, WebService service) {
                service.getPositions(deviceId,position).enqueue(new WebServiceCallback<List<Position>>(getApplicationContext()) {
                @Override
                    public void onSuccess(Response<List<Position>> response) {
                	for (Position positions : response.body()) {
                		if (positions != null) {

							drawMarker(positions, type);
                		}
					}
                } 
			});
		}

			@Override
			public boolean onFailure() {
            return false;
			}
		});
	}
    
    /**
     * Loads the positions for one stop's position id and adds a "Veículo Parado" marker for each
     * non-null one, with the stop duration, fix time and address in the snippet.
     */
    public void fetchStopPosition(final long deviceId, final long position, final long duration) {
        ((MainApplication) getApplication()).getServiceAsync(new MainApplication.GetServiceCallback() {
            @Override
            public void onServiceReady(OkHttpClient client, Retrofit retrofit, WebService service) {
                service.getPositions(deviceId,position).enqueue(new WebServiceCallback<List<Position>>(getApplicationContext()) {
                @Override
                    public void onSuccess(Response<List<Position>> response) {
                	for (Position positions : response.body()) {
                		if (positions != null) {

                    		double speedOutput = ((positions.getSpeed()) * 1.852);
                    		String RegisterTime,MinDifer, SecDifer;
                    		Map<String, Object> attr = positions.getAttributes();
							SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
							dateFormat.setTimeZone(TimeZone.getTimeZone("America/Fortaleza"));
							
							Date date = new Date();
						    long difer = date.getTime() - positions.getFixTime().getTime();
						    long days = (int)(difer / (1000*60*60*24));
						    long hours = (int)((difer - (1000*60*60*24*days)) / (1000*60*60));
						    long min = difer - (1000*60*60*24*days) - (1000*60*60*hours);
						    min = (int) (min / (1000 * 60));
						    long sec = (int) (difer / 1000);
						    sec = sec % 60;
						    
						    String DayDifer = Long.toString(days);
						    String HourDifer = Long.toString(hours);
						    MinDifer = Long.toString(min);
						    SecDifer = Long.toString(sec);
						    
						    // Picks the widest unit present: with days 0 and hours 2, min 5, sec 3
						    // the text is "2hora 5min 3seg "; days above 0 adds the "dias" part.
						    if(days==0 && hours!=0){
						    	RegisterTime = (HourDifer + "hora " + MinDifer + "min " + SecDifer + "seg ");
						    } else if(days==0 && hours==0){
						    	RegisterTime = (MinDifer + "min " + SecDifer + "seg ");
						    } else {
						    	RegisterTime = (DayDifer + "dias " + HourDifer + "hora " + MinDifer + "min " + SecDifer + "seg ");
						    }
						    
							String address;
							if(positions.getAddress() == null){
				    			address = "Carregando...";
							} else {
				    			address = positions.getAddress();
							}
							
							double Latitude = positions.getLatitude();
							double Longitude = positions.getLongitude();
							BitmapDrawable bitmapIcon = ((BitmapDrawable)getResources().getDrawable(R.drawable.event_marker));																	
							Bitmap b =bitmapIcon.getBitmap();
							Bitmap markerBit = Bitmap.createScaledBitmap(b, 85, 110, false);	

							// Seconds are dropped: duration 5,430,000 gives 5,430 s, hours1 1,
							// remains 1,830, MinStop 30, and DurationText "1hora  30Min" with two
							// spaces, one from each piece.
							long seconds = duration / 1000;
							long hours1 = seconds / 3600;
						    long remains = seconds % 3600;
						    long MinStop = remains / 60;
						    
							String DurationString = hours1 + "hora ";
							String DurationString2 = MinStop + "Min";
							
						    String DurationText = DurationString+' '+DurationString2;
							String details = "Evento: Veículo Parado" + "\nDuração: " + DurationText + "\nÚltima atualização: " + (dateFormat.format(positions.getFixTime()))+ "\nEndereço: " + address;
							
							// Stop markers are neither flat nor rotated and are not kept in
							// markers, so later code never moves or removes them.
							map.addMarker(new MarkerOptions()
							.position(new LatLng(Latitude, Longitude))
							.title(devicesName)
							.snippet(details)
							.icon(BitmapDescriptorFactory
							.fromBitmap(markerBit)));
                		}
					}
                } 
			});
		}

			@Override
			public boolean onFailure() {
            return false;
			}
		});
	}
    
	/**
	 * Adds an event marker only for the types "alarm", "ignitionOn" and "ignitionOff"; any other
	 * type draws nothing but still resets the info window adapter. Fix times here are formatted in
	 * the America/Sao_Paulo zone, not the Fortaleza zone used elsewhere.
	 */
	public void drawMarker(Position position, String type) {

		double speedOutput = ((position.getSpeed()) * 1.852);

		Map<String, Object> attr = position.getAttributes();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
		dateFormat.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
		
		Date date = new Date();
	    long difer = date.getTime() - position.getFixTime().getTime();
	    long days = (int)(difer / (1000*60*60*24));
	    long hours = (int)((difer - (1000*60*60*24*days)) / (1000*60*60));
	    long min = difer - (1000*60*60*24*days) - (1000*60*60*hours);
	    min = (int) (min / (1000 * 60));
	    long sec = (int) (difer / 1000);
	    sec = sec % 60;
	    
	    String DayDifer = Long.toString(days);
	    String HourDifer = Long.toString(hours);
	    String MinDifer = Long.toString(min);
	    String SecDifer = Long.toString(sec);
	    	    
	    // Convert is declared inside each branch, so the text built here stays local to that
	    // branch.
	    if(days==0 && hours!=0){
	    	String Convert = (HourDifer + "hr " + MinDifer + "min " + SecDifer + "sec ");
	    } else if(days==0 && hours==0){
	    	String Convert = (MinDifer + "min " + SecDifer + "sec ");
	    } else {
	    	String Convert = (DayDifer + "days " + HourDifer + "hr " + MinDifer + "min " + SecDifer + "sec ");
	    }

		String address;
		if(position.getAddress() == null){
			address = "Loading...";
		} else {
			address = position.getAddress();
		}
		
		double latitude = position.getLatitude();
		double longitude = position.getLongitude();
		BitmapDrawable bitmapIcon = ((BitmapDrawable)getResources().getDrawable(R.drawable.event_marker));																	
		Bitmap b =bitmapIcon.getBitmap();
		Bitmap markerBit = Bitmap.createScaledBitmap(b, 85, 110, false);

        if (type.equals("alarm")) {
			// String concatenation turns a missing "alarm" attribute into the text "Alarm null".
			String AlarmText = "Alarm " + attr.get("alarm");
			String format = "%.1f";
			String speed = String.format(format, speedOutput);
			speed = speed + " km/h";
			String details = "Evento: " + AlarmText + "\nVelocidade: " + speed + "\nÚltima atualização: " + (dateFormat.format(position.getFixTime()))+ "\nEndereço: " + address;
			map.addMarker(new MarkerOptions()
			.position(new LatLng(latitude, longitude))
			.title(devicesName)
			.snippet(details)
			.icon(BitmapDescriptorFactory
			.fromBitmap(markerBit)));
        } else if (type.equals("ignitionOn")){
			String format = "%.1f";
			String speed = String.format(format, speedOutput);
			speed = speed + " km/h";
			String details = "Evento: Ignition ON" + "\nVelocidade: " + speed + "\nÚltima atualização: " + (dateFormat.format(position.getFixTime()))+ "\nEndereço: " + address;
			map.addMarker(new MarkerOptions()
			.position(new LatLng(latitude, longitude))
			.title(devicesName)
			.snippet(details)
			.icon(BitmapDescriptorFactory
			.fromBitmap(markerBit)));
        } else if (type.equals("ignitionOff")){
			String format = "%.1f";
			String speed = String.format(format, speedOutput);
			speed = speed + " km/h";
			String details = "Evento: Ignition OFF" + "\nVelocidade: " + speed + "\nÚltima atualização: " + (dateFormat.format(position.getFixTime()))+ "\nEndereço: " + address;
			map.addMarker(new MarkerOptions()
			.position(new LatLng(latitude, longitude))
			.title(devicesName)
			.snippet(details)
			.icon(BitmapDescriptorFactory
			.fromBitmap(markerBit)));
        }

		// Same layout as the worker's adapter, so whichever ran last decides how every marker's
		// window is drawn.
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			@Override
			public View getInfoWindow(Marker marker) {
				View view =getLayoutInflater().inflate(R.layout.view_info,null);
				TextView title = view.findViewById(R.id.title);
				title.setText(marker.getTitle());
				TextView details = view.findViewById(R.id.details);
				details.setText(marker.getSnippet());
				return view;
			}
	
			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
	}

    /**
     * Loads the route for the range. A non-empty result draws the endpoints and path, starts
     * playback and frames the trip; an empty one closes the activity.
     */
    private void fetchRoute(final long deviceId, final String start, final String end) {
        ((MainApplication) getApplication()).getServiceAsync(new MainApplication.GetServiceCallback() {
            @Override
            public void onServiceReady(OkHttpClient client, Retrofit retrofit, WebService service) {
                service.getRoute(deviceId,start,end).enqueue(new WebServiceCallback<List<Route>>(getApplicationContext()) {
                @Override
                    public void onSuccess(Response<List<Route>> response) {
                        routeSet = response.body();
			        	// routePath is created on the first response and emptied on later ones,
			        	// while the polyline itself is built from points.
			        	if (routePath == null) {
							routePath = new ArrayList<>();
						} else {
							routePath.clear();
						}

    		        	// The first entry is the start and the last is the end; with a single
    		        	// entry both markers sit on the same point.
    		        	if (!routeSet.isEmpty()) {
	        		        double StartRoutePointLat = routeSet.get(0).getLatitude();
	        		        double StartRoutePointLong = routeSet.get(0).getLongitude();
	        		        Integer iVal = (routeSet.size() - 1);
	        		        double EndRoutePointLat = routeSet.get(iVal).getLatitude();
	        		        double EndRoutePointLong = routeSet.get(iVal).getLongitude();
	        		        
	                		BitmapDrawable bitmapStart = ((BitmapDrawable)getResources().getDrawable(R.drawable.start));																	
	        				Bitmap bStart =bitmapStart.getBitmap();
	        				Bitmap markerBitStart = Bitmap.createScaledBitmap(bStart, 85, 110, false);
	        				
	                		BitmapDrawable bitmapEnd= ((BitmapDrawable)getResources().getDrawable(R.drawable.stop));																	
	        				Bitmap bEnd =bitmapEnd.getBitmap();
	        				Bitmap markerBitEnd = Bitmap.createScaledBitmap(bEnd, 85, 110, false);
	        				
	        		        // Both endpoints must be assigned here, before startAnim reads them to
	        		        // build the bounds.
	        		        POINT_A = new LatLng(StartRoutePointLat, StartRoutePointLong);
	        		        map.addMarker(new MarkerOptions()
	        		        .position(POINT_A)
	        		        .title("Start Point")
	        		        .icon(BitmapDescriptorFactory
	        		        .fromBitmap(markerBitStart)));
	        		        
	        		        POINT_B = new LatLng(EndRoutePointLat, EndRoutePointLong);
	        		        map.addMarker(new MarkerOptions()
	        		        .position(POINT_B)
	        		        .title("Stop Point")
	        		        .icon(BitmapDescriptorFactory
	        		        .fromBitmap(markerBitEnd)));
	       		        
				            PolylineOptions polylineOptions = new PolylineOptions().width(5).color(Color.BLACK);
				            for(int i=0; i < (routeSet.size()); i++){
				            	double Latin = routeSet.get(i).getLatitude();
				    
				                double Longin = routeSet.get(i).getLongitude();
				                points.add(new LatLng(Latin, Longin));
				            }
				            
				            // Posting the worker starts playback at its current index; it reads
				            // routeSet, which is already assigned above.
				            handler.post(worker);
				            polylineOptions.addAll(points);	
				            map.addPolyline(polylineOptions);
				            startAnim();
    		        	} else {
    			        	progress.dismiss();
    						Toast.makeText(getBaseContext(), "No Data...!", Toast.LENGTH_SHORT).show();
    						finish();
    		        	}
                    }
                });
            }
			@Override
			public boolean onFailure() {
            return false;
			}
		});
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;

		fetchRoute(deviceId, startFrom, endTo);
		fetchEvent(deviceId, startFrom, endTo);
		fetchStops(deviceId, startFrom, endTo);
		
		mUiSettings = map.getUiSettings();
		mUiSettings.setZoomControlsEnabled(true);

        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
		@Override
        public void onMapLoaded() {
			map.setTrafficEnabled(false);
            }
        });        
	}

	/**
	 * Slides the marker linearly from its current position to toPosition over 1000 ms, repainting
	 * about every 16 ms on its own handler. The start position passes through the screen
	 * projection and back, so it is snapped to the nearest pixel. The rotation jumps straight to
	 * toBearing on every frame instead of turning gradually.
	 */
	public static void animateMarker(final GoogleMap map, final Marker marker, final float toBearing, final LatLng toPosition, final boolean hideMarker) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = map.getProjection();
		Point startPoint = proj.toScreenLocation(marker.getPosition());
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 1000;

		final Interpolator interpolator = new LinearInterpolator();

		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				// For example, elapsed 250 gives t 0.25, placing the marker a quarter of the way;
				// past 1000 ms t stays at 1 so the last frame lands exactly on the target.
				float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration));
				double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
				double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				marker.setRotation(toBearing);
			
				// Ends once elapsed reaches 1000 ms, with the marker on toPosition; hideMarker then
				// decides whether the marker stays visible.
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				} else {
					if (hideMarker) {
						marker.setVisible(false);
					} else {
						marker.setVisible(true);
					}
				}
			 }
		});
	}
    
	/**
	 * Dismisses the loading dialog and jumps the camera, without animation, to fit both endpoints
	 * with 200 pixels of padding; the worker's camera moves follow the marker after that.
	 */
	private void startAnim() {
    	progress.dismiss();
    	LatLngBounds.Builder builder = new LatLngBounds.Builder();
    	builder.include(POINT_A);
    	builder.include(POINT_B);
    	LatLngBounds bounds = builder.build();
        int padding = 200;
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        map.moveCamera(cu);
    }

	@Override
	public void onDestroy() {
        super.onDestroy();
        
        Runtime gc = Runtime.getRuntime();
        gc.gc();
        handler.removeCallbacks(worker);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            onBackPressed();
            handler.removeCallbacks(worker);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
