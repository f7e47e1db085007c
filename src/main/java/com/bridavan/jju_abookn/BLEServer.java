/*
 * Answers GATT client requests for a Bluetooth LE server: connection changes are only logged,
 * reads return the characteristic's current value, and writes store the new value on the
 * characteristic so a later read returns it. Responses go through the server passed to the
 * constructor; if it is null, requests are still handled but no response is sent.
 */
package com.bridavan.jju_abookn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.util.Log;

// ble_pro_check 의 GattServer 콜백 (서버가 null 이면 응답은 보내지 않음)
public class BLEServer extends BluetoothGattServerCallback {
    private BluetoothGattServer gattServer;

    public BLEServer(BluetoothGattServer gattServer) {
        this.gattServer = gattServer;
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        super.onConnectionStateChange(device, status, newState);
        Log.e("BLEServer", "onConnectionStateChange: " + device.getAddress() + " status " + status + " newState " + newState);
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
        if (gattServer != null) {
            // The whole stored value is sent with the requested offset echoed back; the bytes are
            // not sliced by that offset here.
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, characteristic.getValue());
        }
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic,
                                             boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
        // The value is stored before responding, even when no response is needed, so the next read
        // request sees it.
        characteristic.setValue(value);
        if (responseNeeded && gattServer != null) {
            // The reply echoes the written bytes back with a success status.
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        }
    }
}
