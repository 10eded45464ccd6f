/*
 * Collects up to 20 RSSI readings for one device and decides whether their trimmed average is weak
 * enough to alarm. Creating a sampler also recomputes the service's shared rssiThreshold from the
 * current distance settings. GattCallback adds samples until isFull, then calls shouldAlarm, which
 * resets the sampler for the next batch.
 */
package com.elmevan.iantilost.ble;

import java.util.Arrays;

class RssiSampler {
    final BleService service;
    private int count;
    private int[] samples;

    public RssiSampler(BleService service) {
        this.service = service;
        this.count = 0;
        this.samples = new int[20];
        service.rssiThreshold = (int) (-service.distanceSlope * service.distanceFactor - service.distanceOffset);
    }

    public void addSample(int rssi) {
        // Readings past the twentieth are dropped until reset.
        if (this.count < 20) {
            this.samples[this.count] = rssi;
            this.count++;
        }
    }

    public boolean isFull() {
        return this.count >= 20;
    }

    public void reset() {
        this.count = 0;
        for (int i = 0; i < this.samples.length; i++) {
            this.samples[i] = 0;
        }
    }

    public boolean shouldAlarm() {
        // Average the middle 15 of the 20 sorted samples, dropping the outliers at both ends.
        Arrays.sort(this.samples);
        int sum = 0;
        for (int i = 3; i < 18; i++) {
            sum += this.samples[i];
        }
        // The reset runs before the result is returned, so every check starts a fresh batch
        // whether or not it alarms.
        reset();
        // Magnitudes are compared because a larger RSSI magnitude means a weaker signal. For
        // example, a trimmed sum of -1089 gives -72 (integer division truncates toward zero), and
        // |-72| >= |-70| alarms.
        return Math.abs(sum / 15) >= Math.abs(this.service.rssiThreshold);
    }
}
