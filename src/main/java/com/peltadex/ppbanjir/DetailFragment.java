/*
 * Builds a detail screen for one place whose name, district, latitude and longitude arrive as
 * Intent extras. onCreate asks the SupportMapFragment for its map, then builds a query URL from
 * lat and lng, hands it to XMLParser, and copies each returned marker element's fields into the
 * labels, computing a distance text from GPSTracker when the caller sent none. Depending on the
 * element's status and its iklan, kampung and tel counts, it hides whole sections or buttons, then
 * wires five buttons that open the map, directions, or three detail activities keyed by the
 * displayed id. onMapReady runs later and reads the lat and lng fields that onCreate stored to
 * place a marker and centre the camera.
 */
package com.peltadex.ppbanjir;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implementing OnMapReadyCallback lets getMapAsync(this) in onCreate deliver the map to onMapReady
 * once it is ready.
 */
public class DetailFragment extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Assigned only after the XML has been applied; each one gets its click listener at the end of
     * onCreate.
     */
    FloatingActionButton viewMapButton, arahMapButton, bantuanButton, kampungButton, talianButton;
    private MapView mapView;
    private GoogleMap mGoogleMap;
    /**
     * Raw coordinate strings from the Intent, kept as fields because onMapReady runs after
     * onCreate and parses them there.
     */
    private String lat,lng;

    // XML node keys
    static final String KEY_MARKER = "marker"; // parent node
    /**
     * KEY_NAME, KEY_DAERAH, KEY_LAT and KEY_LNG double as Intent extra names, both when read in
     * onCreate and when passed on to MapDetailActivity, as well as naming XML tags.
     */
    static final String KEY_ID = "id";
    static final String KEY_NAME = "name";
    static final String KEY_ZON = "zon";
    static final String KEY_DAERAH = "daerah";
    static final String LASTUPDATE = "lastupdate";
    static final String KEY_LAT = "lat";
    static final String KEY_LNG = "lng";
    static final String KEY_STATUS = "status";
    static final String KEY_IKLAN = "iklan";
    static final String KEY_KAMPUNG = "kampung";
    static final String KEY_TEL = "tel";
    static final String KEY_BUTTON = "button";
    static final String TARIKH_BUKA = "tarikh_buka";
    static final String TARIKH_TUTUP = "tarikh_tutup";
    static final String BIL_KELUARGA = "bil_keluarga";
    static final String LELAKI_DEWASA = "lelaki_dewasa";
    static final String PEREMPUAN_DEWASA = "perempuan_dewasa";
    static final String KANAK_LELAKI = "kanak_lelaki";
    static final String KANAK_PEREMPUAN = "kanak_perempuan";
    static final String BAYI = "bayi";
    static final String BAYI_LELAKI = "bayi_lelaki";
    static final String BAYI_PEREMPUAN = "bayi_perempuan";
    static final String WARGA_LELAKI = "warga_lelaki";
    static final String WARGA_PEREMPUAN = "warga_perempuan";
    static final String OKU_LELAKI = "oku_lelaki";
    static final String OKU_PEREMPUAN = "oku_perempuan";
    /**
     * Read only as an Intent extra; when the caller supplies it, the GPS distance calculation
     * below is skipped.
     */
    static final String KEY_JARAK = "jarak";
    static final String KEY_KAPASITI = "kapasiti";
    static final String KEY_KAPASITISEMASA = "kapasiti_semasa";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_detail);

        Toolbar toolbar = findViewById(R.id.toolbarC);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        // Receiving the Data
        String name = i.getStringExtra(KEY_NAME);
        String daerah = i.getStringExtra(KEY_DAERAH);
        String jarak = i.getStringExtra(KEY_JARAK);
        lat = i.getStringExtra(KEY_LAT);
        lng = i.getStringExtra(KEY_LNG);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.maptools);
        // The callback can arrive at any later point, and it depends only on lat and lng, which
        // were assigned just above.
        mapFragment.getMapAsync(this);

        String URL = "http://infobencanajkm.jkm.gov.my/android/singleMarker.php?lat="+lat+"&lng="+lng+"";

        getSupportActionBar().setTitle(name);

        // One tracker serves both the distance text and, when the directions listener is built,
        // that link's start point.
        GPSTracker gps = new GPSTracker(this);
        XMLParser parser = new XMLParser();
        // A null result skips all label updates and shows the failure toast in the else branch
        // instead.
        String xml = parser.getXmlFromUrl(URL); // getting XML

        if(xml != null){

            Document doc = parser.getDomElement(xml); // getting DOM element

            NodeList nl = doc.getElementsByTagName(KEY_MARKER);
            // looping through all marker nodes
            for (int i2 = 0; i2 < nl.getLength(); i2++) {
                Element eElement = (Element) nl.item(i2);

                double targetLat, targetLng;
                // Runs only when no distance extra was given and a location is available; because
                // jarak is assigned inside, only the first element of the loop can trigger it.
                if (jarak == null && gps.canGetLocation()) {
                    targetLat = Double.parseDouble(parser.getValue(eElement, KEY_LAT));
                    targetLng = Double.parseDouble(parser.getValue(eElement, KEY_LNG));
                    Location currentLocation = new Location("point A");
                    currentLocation.setLatitude(gps.getLatitude());
                    currentLocation.setLongitude(gps.getLongitude());

                    Location targetLocation = new Location("point B");
                    targetLocation.setLatitude(targetLat);
                    targetLocation.setLongitude(targetLng);

                    float calcDistance = currentLocation.distanceTo(targetLocation);
                    // distanceTo gives metres; for example, 2345.678 m becomes 2.345678, then
                    // 234.5678, which rounds to 235 and is divided back to 2.35, giving "Anggaran
                    // 2.35 km".
                    jarak = "Anggaran "+Double.toString(Math.round((currentLocation.distanceTo(targetLocation)/1000)*100.00)/100.00)+" km";

                    // The checks go from coarse to fine so each later one overwrites the text:
                    // 812.345 m gives Math.round(81234.5) = 81235, or 812.35, shown as "Anggaran
                    // 812.35 m", and anything under 50 m ends as "Anda berada disini".
                    if (calcDistance < 1000) {
                        jarak = "Anggaran "+Double.toString(Math.round((currentLocation.distanceTo(targetLocation))*100.00)/100.00)+" m";
                    }
                    if (calcDistance < 50){
                        jarak = "Anda berada disini";
                    }
                }

                // The views are looked up again on every pass of the loop but resolve to the same
                // views each time.
                TextView name_label = findViewById(R.id.name_label);
                TextView address_label = findViewById(R.id.address_label);
                TextView distance_label = findViewById(R.id.distance_label);
                TextView zon_label = findViewById(R.id.zon_label);
                TextView kapasiti_label = findViewById(R.id.kapasiti_label);
                TextView kapasitisemasa_label = findViewById(R.id.kapasitisemasa_label);
                TextView id_label = findViewById(R.id.id_label);
                TextView status_label = findViewById(R.id.status_label);
                TextView update_label = findViewById(R.id.update_label);
                TextView kel_label = findViewById(R.id.kel_label);
                TextView lelaki_label = findViewById(R.id.lelaki_label);
                TextView perempuan_label = findViewById(R.id.perempuan_label);
                TextView klelaki_label = findViewById(R.id.klelaki_label);
                TextView kperempuan_label = findViewById(R.id.kperempuan_label);
                TextView bayi_label = findViewById(R.id.bayi_label);
                TextView bayip_label = findViewById(R.id.bayip_label);
                TextView tbuka_label = findViewById(R.id.tbuka_label);
                TextView ttutup_label = findViewById(R.id.ttutup_label);
                TextView wargal_label = findViewById(R.id.wargal_label);
                TextView wargap_label = findViewById(R.id.wargap_label);
                TextView okul_label = findViewById(R.id.okul_label);
                TextView okup_label = findViewById(R.id.okup_label);
                LinearLayout lay_titsta = findViewById(R.id.lay_titsta);
                LinearLayout lay_titmakt = findViewById(R.id.lay_titmakt);
                CardView titstaCard = findViewById(R.id.titstaCard);
                CardView titmaktCard = findViewById(R.id.titmaktCard);

                name_label.setText(name);
                address_label.setText("Daerah : " + daerah);
                distance_label.setText(jarak);
                // The bantuan, kampung and talian listeners read this label back, so it must be
                // filled before those listeners are created at the end of onCreate.
                id_label.setText(parser.getValue(eElement, KEY_ID));
                zon_label.setText("Zon : "+parser.getValue(eElement, KEY_ZON));
                kapasiti_label.setText("Kapasiti : "+parser.getValue(eElement, KEY_KAPASITI)+" orang");
                status_label.setText("Status : "+parser.getValue(eElement, KEY_STATUS));
                update_label.setText("Kemaskini Terakhir : "+parser.getValue(eElement, LASTUPDATE));
                Log.d("tester", parser.getValue(eElement, KEY_STATUS));
                // Only the exact value "Buka" fills the dates and the occupancy counts; any other
                // status hides both sections and their cards.
                if(parser.getValue(eElement, KEY_STATUS).equals("Buka")) {
                    tbuka_label.setText("Tarikh Buka : " + parser.getValue(eElement, TARIKH_BUKA));
                    // The all-zero date marks a missing closing date, so the label is removed from
                    // the layout instead of showing it.
                    if(parser.getValue(eElement, TARIKH_TUTUP).equals("0000-00-00")){
                        ttutup_label.setVisibility(View.GONE);
                    } else {
                        ttutup_label.setText("Tarikh Tutup : " + parser.getValue(eElement, TARIKH_TUTUP));
                    }
                    kel_label.setText("Bil Keluarga : " + parser.getValue(eElement, BIL_KELUARGA) + " keluarga");
                    lelaki_label.setText("Lelaki Dewasa : " + parser.getValue(eElement, LELAKI_DEWASA) + " orang");
                    perempuan_label.setText("Perempuan Dewasa : " + parser.getValue(eElement, PEREMPUAN_DEWASA) + " orang");
                    klelaki_label.setText("Kanak-kanak Lelaki : " + parser.getValue(eElement, KANAK_LELAKI) + " orang");
                    kperempuan_label.setText("Kanak-kanak Perempuan : " + parser.getValue(eElement, KANAK_PEREMPUAN) + " orang");
                    bayi_label.setText("Bayi Lelaki : " + parser.getValue(eElement, BAYI_LELAKI) + " orang");
                    bayip_label.setText("Bayi Perempuan : " + parser.getValue(eElement, BAYI_PEREMPUAN) + " orang");
                    kapasitisemasa_label.setText("Jumlah Mangsa : " + parser.getValue(eElement, KEY_KAPASITISEMASA) + " orang");
                    wargal_label.setText("Warga Emas Lelaki : " + parser.getValue(eElement, WARGA_LELAKI) + " orang");
                    wargap_label.setText("Warga Emas Perempuan : " + parser.getValue(eElement, WARGA_PEREMPUAN) + " orang");
                    okul_label.setText("OKU Lelaki : " + parser.getValue(eElement, OKU_LELAKI) + " orang");
                    okup_label.setText("OKU Perempuan : " + parser.getValue(eElement, OKU_PEREMPUAN) + " orang");

                } else {
                    lay_titsta.setVisibility(View.GONE);
                    lay_titmakt.setVisibility(View.GONE);
                    titstaCard.setVisibility(View.GONE);
                    titmaktCard.setVisibility(View.GONE);
                }

                // Each of these three counts below 1 hides its matching button; a GONE button
                // still gets its listener below but is not shown, so it cannot be tapped.
                if(Integer.parseInt(parser.getValue(eElement, KEY_IKLAN))< 1){
                    findViewById(R.id.bantuan2).setVisibility(View.GONE);
                }
                if(Integer.parseInt(parser.getValue(eElement, KEY_KAMPUNG))< 1){
                    findViewById(R.id.kampung2).setVisibility(View.GONE);
                }
                if(Integer.parseInt(parser.getValue(eElement, KEY_TEL))< 1){
                    findViewById(R.id.talian2).setVisibility(View.GONE);
                }

            }
        } else {
            // Without XML, every label keeps its layout text, yet the buttons below are still
            // looked up and wired.
            Toast.makeText(this, "Loading Pusat Penempatan dari Server Gagal!",  Toast.LENGTH_LONG).show();
        }

        viewMapButton = findViewById(R.id.viewMap2);
        arahMapButton = findViewById(R.id.arahMap2);
        bantuanButton = findViewById(R.id.bantuan2);
        kampungButton = findViewById(R.id.kampung2);
        talianButton = findViewById(R.id.talian2);

        // Field initializers in these anonymous listeners run now, during onCreate, so each
        // listener holds the values as they stand at setup rather than at click time.
        viewMapButton.setOnClickListener(new View.OnClickListener() {
            // These are the launching Intent's extras, not values from the parsed XML.
            String lat = i.getStringExtra(KEY_LAT);
            String lng = i.getStringExtra(KEY_LNG);
            String name = i.getStringExtra(KEY_NAME);
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MapDetailActivity.class);
                intent.putExtra(KEY_LAT,lat);
                intent.putExtra(KEY_LNG,lng);
                intent.putExtra(KEY_NAME,name);
                startActivity(intent);
            }
        });

        arahMapButton.setOnClickListener(new View.OnClickListener() {
            String lat = i.getStringExtra(KEY_LAT);
            String lng = i.getStringExtra(KEY_LNG);
            // The start point is the GPS position when this listener is built, not when it is
            // tapped; the link uses this as saddr and the place's extras as daddr.
            String startLat = Double.toString(gps.getLatitude());
            String startLng = Double.toString(gps.getLongitude());
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr=" + startLat + "," + startLng + "&daddr=" + lat + "," + lng));
                startActivity(intent);
            }
        });

        bantuanButton.setOnClickListener(new View.OnClickListener() {
            // Reads the id that the XML loop wrote into id_label; if the XML could not be loaded,
            // this is whatever text the label had from the layout.
            String idM =  ((TextView)findViewById(R.id.id_label)).getText().toString();
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DetailIklanFragment.class);
                intent.putExtra("id",idM);
                startActivity(intent);
            }
        });

        kampungButton.setOnClickListener(new View.OnClickListener() {
            String idM =  ((TextView)findViewById(R.id.id_label)).getText().toString();
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DetailKampungFragment.class);
                intent.putExtra("id",idM);
                startActivity(intent);
            }
        });

        talianButton.setOnClickListener(new View.OnClickListener() {
            String idM =  ((TextView)findViewById(R.id.id_label)).getText().toString();
            // name_label holds the name extra, so this passes on the same name the toolbar shows.
            String namaM =  ((TextView)findViewById(R.id.name_label)).getText().toString();
            @Override
            public void onClick(View v) {
                // The receiving activity gets the id under "id" and the name under "namem".
                Intent intent = new Intent(getApplicationContext(), DetailTalianFragment.class);
                intent.putExtra("id",idM);
                intent.putExtra("namem",namaM);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;
        // lat and lng were stored in onCreate before getMapAsync was called, so they are set by
        // the time this callback runs.
        double lat_print = Double.parseDouble(lat);
        double lng_print = Double.parseDouble(lng);
        MarkerOptions marker = new MarkerOptions().position(new LatLng(lat_print, lng_print));
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
        mGoogleMap.addMarker(marker);
        CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(lat_print, lng_print));
        // The camera jumps to the marker without animation and then animates to zoom level 10;
        // moving first keeps the zoom centred on the marker.
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(10);

        mGoogleMap.moveCamera(center);
        mGoogleMap.animateCamera(zoom);
    }
}
