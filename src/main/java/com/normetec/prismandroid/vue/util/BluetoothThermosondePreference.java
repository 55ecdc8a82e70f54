/*
 * Fills a settings list with Bluetooth devices the user can pick, each entry stored as its MAC
 * address and shown as its name followed by the MAC. refreshEntries gathers bonded devices first,
 * then companion-device associations, into one map keyed by MAC, so a device found both ways
 * appears once with its bonded label. It runs from the constructor and can be called again to
 * rebuild the list.
 */
package com.normetec.prismandroid.vue.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.companion.AssociationInfo;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BluetoothThermosondePreference extends ListPreference {

    public BluetoothThermosondePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshEntries();
    }

    public BluetoothThermosondePreference(Context context) {
        this(context, null);
    }

    public void refreshEntries() {

        Context context = getContext();
        // Insertion order is kept, so bonded devices are listed before devices known only through
        // associations.
        final Map<String, String> map = new LinkedHashMap<>(); // key = MAC, value = name

        // 1) Appairés (legacy) → toujours présents
        BluetoothManager bm = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = (bm != null) ? bm.getAdapter() : null;
        if (adapter != null) {
            // Without the Bluetooth connect permission getBondedDevices throws SecurityException,
            // and the list then leaves bonded devices out.
            try {
                @SuppressLint("MissingPermission")
                Set<BluetoothDevice> bonded = adapter.getBondedDevices();
                for (BluetoothDevice d : bonded) {
                    map.put(d.getAddress(), d.getName() + " (" + d.getAddress() + ")");
                }
            } catch (SecurityException ignored) {}
        }

        // 2) CompanionDevice (associations non appairées)
        CompanionDeviceManager cdm = context.getSystemService(CompanionDeviceManager.class);
        if (cdm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33+ : on reçoit les AssociationInfo (API publique)
                List<AssociationInfo> infos = cdm.getMyAssociations();
                for (AssociationInfo info : infos) {
                    // getDeviceMacAddress() peut être null
                    if (info.getDeviceMacAddress() != null) {
                        // Upper-casing with Locale.ROOT makes the key match the upper-case form
                        // that getAddress returns, so putIfAbsent treats an already bonded device
                        // as a duplicate.
                        String mac = info.getDeviceMacAddress().toString().toUpperCase(Locale.ROOT);
                        CharSequence nameCs = info.getDisplayName();
                        String name = (nameCs != null) ? nameCs.toString() : "Thermosonde";
                        map.putIfAbsent(mac, name + " (" + mac + ")");
                    }
                }
            } else {
                // API < 33 : pas d’AssociationInfo → fallback sur les “deviceMacAddresses”
                List<String> macs = cdm.getAssociations();
                // Before API 33 only MAC strings are returned, so the name is looked up through
                // the adapter; an invalid address or a missing permission falls back to the
                // default label Thermosonde.
                for (String mac : macs) {
                    mac = mac.toUpperCase(Locale.ROOT);
                    String name = null;
                    if (adapter != null) {
                        try {
                            @SuppressLint("MissingPermission")
                            BluetoothDevice d = adapter.getRemoteDevice(mac);
                            name = d.getName(); // peut être null
                        } catch (SecurityException | IllegalArgumentException ignored) {}
                    }
                    map.putIfAbsent(mac, (name != null ? name : "Thermosonde") + " (" + mac + ")");
                }
            }
        }

        // Both arrays come from the same map in the same order, so label i always belongs to value
        // i; when nothing is found both are empty.
        CharSequence[] labels = map.values().toArray(new CharSequence[0]);
        CharSequence[] values = map.keySet().toArray(new CharSequence[0]);
        setEntries(labels);
        setEntryValues(values);
    }

}
