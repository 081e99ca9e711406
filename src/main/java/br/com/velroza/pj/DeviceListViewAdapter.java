/*
 * List adapter that turns a list of Device objects into rows showing the name, the unique id and a
 * status icon. Rows are recycled through a ViewHolder stored as the view tag. The icon is chosen
 * from the device category and a colour: green for status "online", red otherwise.
 */
package br.com.velroza.pj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.velroza.pj.Model.Device;
import br.com.velroza.pj.util.DeviceCategory;
import br.com.velroza.pj.util.DevicesCategories;
import br.com.velroza.pj.util.Tools;

import java.util.ArrayList;

public class DeviceListViewAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    /**
     * Raw list; every element is cast to Device in getView, so it must hold only Device objects.
     */
    ArrayList myDeviceList;
    private  Tools tools = new Tools();

    public DeviceListViewAdapter(Context context, ArrayList myDeviceList){
        this.myDeviceList = myDeviceList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public int getCount() {
        return myDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return myDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so with equal duplicates, e.g. [a, b, a],
        // position 2 gets id 0 rather than 2.
        return myDeviceList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when no recycled view is offered; otherwise the holder saved
        // in its tag skips the findViewById lookups.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.drawer_list_item,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        Device device = (Device) getItem(position);
        if(device.getStatus().equals("online")){
            holder.status.setImageDrawable(this.context.getDrawable(CustomIcon(device,"green")));
        } else{
            holder.status.setImageDrawable(this.context.getDrawable(CustomIcon(device,"red")));
        }

        String deviceName = device.getName();
        String uniqueId = device.getUniqueId();

        holder.name.setText(deviceName.toString());
        holder.ultimaAu.setText(uniqueId);

        return convertView;
    }

    private final int CustomIcon(Device device, String cor){
        DeviceCategory deviceCategory = new DeviceCategory();
        String category = device.getCategory();
        // The category string is passed through DevicesCategories.valueOf, and imagemDevice turns
        // the colour into the drawable resource id that getView loads.
        deviceCategory.setNomeCategory(DevicesCategories.valueOf(category));

        return deviceCategory.getNomeCategory().imagemDevice(cor);

    }

    private Bitmap ResizeBitmap(BitmapDrawable bd){
        int width = 150;
        int height = 150;

        Bitmap bitmap = Bitmap.createBitmap(bd.getBitmap());
        // Scales to a fixed 150 by 150 pixels regardless of aspect ratio, with filtering off.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        return resizedBitmap;
    }

    private class ViewHolder{
        TextView name;
        ImageView status;
        TextView ultimaAu;

        public ViewHolder(View view){
            name = view.findViewById(R.id.textDeviceName);
            status = view.findViewById(R.id.statusImage);
            ultimaAu = view.findViewById(R.id.textUltimaAtualizacao);
        }
    }

}
