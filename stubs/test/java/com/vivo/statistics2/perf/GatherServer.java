package com.vivo.statistics2.perf;

import android.os.IInterface;

import com.sp.sdk.perf.ArgPack;
import com.sp.sdk.perf.GatherServerStub;
import com.sp.sdk.perf.IGatherServer;
import com.sp.sdk.perf.IIGatherServer;
import com.vivo.sp.SpRmsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the "data_gather_server" system service, the data center that BigDataReporter
 * reports to. It is reached through GatherServerProxy, as from another process, and keeps every
 * report it receives.
 */
public class GatherServer extends GatherServerStub {
    /** The data center's own version. */
    public static final int VERSION_CODE = 2;

    /** One report as it arrived: tag, data version, serial number and the pairs read back. */
    public static class Report {
        public final String tag;
        public final int dataVer;
        public final int serialNo;
        public final List<Object> argPairs;

        Report(String tag, int dataVer, int serialNo, List<Object> argPairs) {
            this.tag = tag;
            this.dataVer = dataVer;
            this.serialNo = serialNo;
            this.argPairs = argPairs;
        }

        @Override
        public String toString() {
            return tag + " v" + dataVer + " #" + serialNo + " " + argPairs;
        }
    }

    public final List<Report> reports = new ArrayList<>();

    /** Registers this server under "data_gather_server". */
    public GatherServer publish() {
        SpRmsService.addService(IIGatherServer.SERVICE_NAME, IGatherServer.class, this);
        return this;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public int getDataCenterVersionCode() {
        return VERSION_CODE;
    }

    @Override
    public synchronized void report(String tag, int dataVer, int serialno, ArgPack argPack) {
        reports.add(new Report(tag, dataVer, serialno, Arrays.asList(argPack.getArgPairs())));
    }
}
