/*
 * Robolectric shadow for BarcodeDetector whose isOperational always returns true; it applies only
 * where a test lists it in @Config shadows with the vision barcode package instrumented, as
 * GameQrTest does.
 */
package com.ElneZa.MemberSuite.GameZone;

import com.google.android.gms.vision.barcode.BarcodeDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The barcode detector's native part, there on a device with Play services, is not under
 * Robolectric: with this shadow (and the package instrumented) the app takes it as there and opens
 * its Vision scanner, as on a device, where a test then enters the decoded text.
 */
@Implements(BarcodeDetector.class)
public class OperationalBarcodeDetector {

    @Implementation
    public boolean isOperational() {
        return true;
    }
}
