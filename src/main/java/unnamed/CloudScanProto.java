package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The messages of the cloud scan, in protobuf wire format. A request is a ScanBatchRequest
 * (entries = 1) of Entry (app_info = 1) of AppInfo (package_name = 2, full_report = 5, timestamp
 * = 7, request_type = 8); the reply is a ScanResponse (result = 1) of Result (virus_name = 1,
 * app_details = 2) of AppDetails (permissions = 1). A field is written only when its bit in
 * bitField0 is set.
 */
public final class CloudScanProto {

    /** Writes protobuf fields: each tag is (field number << 3) | wire type. */
    public static final class Writer {
        public final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public void writeVarint(long value) {
            while ((value & ~0x7FL) != 0) {
                out.write((int) ((value & 0x7F) | 0x80));
                value >>>= 7;
            }
            out.write((int) value);
        }

        public void writeTag(int field, int wireType) {
            writeVarint((field << 3) | wireType);
        }

        public void writeBytes(int field, byte[] bytes) {
            writeTag(field, 2);
            writeVarint(bytes.length);
            out.write(bytes, 0, bytes.length);
        }

        public void writeString(int field, String value) {
            writeBytes(field, value.getBytes(MessageCharsets.DEFAULT));
        }

        public void writeVarintField(int field, long value) {
            writeTag(field, 0);
            writeVarint(value);
        }
    }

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
            Writer writer = new Writer();
            if ((bitField0 & 0x02) != 0) {
                writer.writeString(2, packageName);
            }
            if ((bitField0 & 0x10) != 0) {
                writer.writeVarintField(5, fullReport ? 1 : 0);
            }
            if ((bitField0 & 0x40) != 0) {
                writer.writeVarintField(7, timestamp);
            }
            if ((bitField0 & 0x80) != 0) {
                writer.writeVarintField(8, requestType);
            }
            return writer.out.toByteArray();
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
            Writer writer = new Writer();
            for (Entry entry : entries) {
                writer.writeBytes(1, entry.toByteArray());
            }
            return writer.out.toByteArray();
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
                Writer writer = new Writer();
                if (appInfo != null) {
                    writer.writeBytes(1, appInfo.toByteArray());
                }
                return writer.out.toByteArray();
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
