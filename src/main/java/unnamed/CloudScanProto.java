package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The messages of the cloud scan, in protobuf wire format. A request is a ScanBatchRequest
 * (entries = 1) of Entry (app_info = 1) of AppInfo (package_name = 2, full_report = 5, timestamp
 * = 7, request_type = 8); the reply is a ScanResponse (result = 1) of Result (virus_name = 1,
 * app_details = 2) of AppDetails (permissions = 1). A field is written only when its bit in
 * bitField0 is set; requests are written with ProtoFieldWriter.
 */
public final class CloudScanProto {

    public static final class AppInfo {
        public final int bitField0;
        public final String packageName;
        public final long timestamp;
        public final int requestType;
        public final boolean fullReport;

        public AppInfo(Builder builder) {
            bitField0 = builder.bitField0;
            packageName = builder.packageName;
            timestamp = builder.timestamp;
            requestType = builder.requestType;
            fullReport = builder.fullReport;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            Callback.OutputBuffer out = new Callback.OutputBuffer();
            ProtoFieldWriter writer = new ProtoFieldWriter(out);
            if ((bitField0 & 0x02) != 0) {
                writer.writeStringList(2, Collections.singletonList(packageName));
            }
            if ((bitField0 & 0x10) != 0) {
                writer.writeBoolField(5, fullReport);
            }
            if ((bitField0 & 0x40) != 0) {
                writer.writeInt64Field(7, timestamp);
            }
            if ((bitField0 & 0x80) != 0) {
                writer.writeInt32Field(8, requestType);
            }
            return out.toByteArray();
        }

        public static final class Builder {
            public int bitField0;
            public String packageName = "";
            public long timestamp;
            public int requestType;
            public boolean fullReport;
            public int changes;

            /** Counts edits; build takes the fields as they are. */
            public void onChanged() {
                changes++;
            }

            public AppInfo build() {
                return new AppInfo(this);
            }
        }
    }

    public static final class ScanBatchRequest {
        public final List<Entry> entries;

        public ScanBatchRequest(List<Entry> entries) {
            this.entries = Collections.unmodifiableList(entries);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            Callback.OutputBuffer out = new Callback.OutputBuffer();
            ProtoFieldWriter writer = new ProtoFieldWriter(out);
            for (Entry entry : entries) {
                byte[] bytes = entry.toByteArray();
                writer.writeBytesField(1, new ByteString(bytes, 0, bytes.length));
            }
            return out.toByteArray();
        }

        public interface EntryOrBuilder {
            AppInfo getAppInfo();
        }

        public static final class Entry implements EntryOrBuilder {
            public final AppInfo appInfo;

            public Entry(AppInfo appInfo) {
                this.appInfo = appInfo;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            @Override
            public AppInfo getAppInfo() {
                return appInfo;
            }

            public byte[] toByteArray() {
                Callback.OutputBuffer out = new Callback.OutputBuffer();
                ProtoFieldWriter writer = new ProtoFieldWriter(out);
                if (appInfo != null) {
                    byte[] bytes = appInfo.toByteArray();
                    writer.writeBytesField(1, new ByteString(bytes, 0, bytes.length));
                }
                return out.toByteArray();
            }

            public static final class Builder implements EntryOrBuilder {
                public AppInfo appInfo;

                public Builder setAppInfo(AppInfo value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    appInfo = value;
                    return this;
                }

                @Override
                public AppInfo getAppInfo() {
                    return appInfo;
                }

                public Entry build() {
                    return new Entry(appInfo);
                }
            }
        }

        public static final class Builder {
            public List<Entry> entries = Collections.emptyList();
            /** Set only when entries are edited through their builders; null otherwise. */
            public RepeatedMessageBuilder<Entry, Entry.Builder, EntryOrBuilder> entriesBuilder;
            public boolean entriesMutable;
            public int changes;

            public void ensureEntriesIsMutable() {
                if (!entriesMutable) {
                    entries = new ArrayList<Entry>(entries);
                    entriesMutable = true;
                }
            }

            public void onChanged() {
                changes++;
            }

            public ScanBatchRequest build() {
                List<Entry> all = new ArrayList<Entry>(entries);
                if (entriesBuilder != null) {
                    all.addAll(entriesBuilder.build());
                }
                return new ScanBatchRequest(all);
            }
        }
    }

    public static final class AppDetails implements MessageParser {
        public final List<String> permissions = new ArrayList<String>();

        public List<String> getPermissionsList() {
            return permissions;
        }

        @Override
        public void parseFrom(CodedInputStream input) throws InvalidMessageException {
            int tag;
            while ((tag = input.readTag()) != 0) {
                if (tag == (1 << 3 | 2)) {
                    permissions.add(input.readString());
                } else if (!input.skipField(tag)) {
                    break;
                }
            }
        }
    }

    public static final class Result implements MessageParser {
        public String virusName;
        public AppDetails appDetails = new AppDetails();

        /** The name the service gives, or null when the reply carries none. */
        public String getVirusName() {
            return virusName;
        }

        public AppDetails getAppDetails() {
            return appDetails;
        }

        @Override
        public void parseFrom(CodedInputStream input) throws InvalidMessageException {
            int tag;
            while ((tag = input.readTag()) != 0) {
                if (tag == (1 << 3 | 2)) {
                    String name = input.readString();
                    virusName = name.length() == 0 ? null : name;
                } else if (tag == (2 << 3 | 2)) {
                    input.readMessage(appDetails);
                } else if (!input.skipField(tag)) {
                    break;
                }
            }
        }
    }

    public static final class ScanResponse implements MessageParser {
        public final List<Result> results = new ArrayList<Result>();

        public static ScanResponse parseFrom(byte[] data) throws InvalidMessageException {
            ScanResponse response = new ScanResponse();
            response.parseFrom(new CodedInputStream(data, 0, data.length));
            return response;
        }

        /** The index-th result, or null past the end. */
        public Result getResult(int index) {
            return index < results.size() ? results.get(index) : null;
        }

        @Override
        public void parseFrom(CodedInputStream input) throws InvalidMessageException {
            int tag;
            while ((tag = input.readTag()) != 0) {
                if (tag == (1 << 3 | 2)) {
                    Result result = new Result();
                    input.readMessage(result);
                    results.add(result);
                } else if (!input.skipField(tag)) {
                    break;
                }
            }
        }
    }

    /** The HTTP outcome of a call: code 200 with a parsed reply is OK. */
    public static final class ResponseStatus {
        public final int code;
        public final String message;

        public ResponseStatus(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
