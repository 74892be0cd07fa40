/*
 * A protobuf lite message with two fields: a repeated message field 1 holding zzz entries in h,
 * and a long field 2 held in i. The single dispatch method a(...) handles the library's requests:
 * new instances, builders, visiting for merges, parsing from a CodedInputStream, and the lazily
 * built parser. c() computes the encoded size and a(CodedOutputStream) writes the fields, both in
 * field-number order and under the same skip rules. One static default instance, j, backs the
 * builder, l() and the parser.
 */
package com.google.android.datatransport.cct.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class zzad extends GeneratedMessageLite<zzad, zzad.zza> implements zzae {
    /**
     * The parser is created on the first GET_PARSER request with double-checked locking, and
     * volatile makes the published parser visible to other threads.
     */
    private static volatile Parser<zzad> k;
    /**
     * The default instance is returned by l() and serves as the base of each zza builder and the
     * template for the parser.
     */
    private static final zzad j = new zzad();
    private int g;
    /**
     * Field 2 is treated as unset when it is 0: c() does not count it and the writer does not emit
     * it.
     */
    private long i;
    /**
     * Field 1 holds zzz messages, and each element is written as its own field-1 entry.
     */
    private Internal.ProtobufList<zzz> h = GeneratedMessageLite.j();

    static {
        j.h();
    }

    private zzad() {
    }

    public static zzad l() {
        return j;
    }

    public static Parser<zzad> m() {
        return j.g();
    }

    @Override
    protected final Object a(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Cases that break out of the switch end at the final return of j.
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new zzad();
            case IS_INITIALIZED:
                return j;
            case MAKE_IMMUTABLE:
                h.s();
                return null;
            case NEW_BUILDER:
                return new zza();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                zzad other = (zzad) arg1;
                h = visitor.a(h, other.h);
                // Each side is passed to the visitor with a presence flag that is true only for a
                // non-zero value. The presence bits in g are OR-ed in only by the merge-from
                // visitor.
                this.i = visitor.a(this.i != 0L, this.i, other.i != 0L, other.i);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.a) {
                    g |= other.g;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // The loop ends only when neither branch continues: on tag 0 or when input.d(tag)
                // returns false.
                while (!done) {
                    try {
                        int tag = input.r();
                        if (tag != 0) {
                            // 10 = (1 << 3) | 2, which is field 1 with the length-delimited wire
                            // type. Each occurrence appends one zzz message, so entries accumulate
                            // in wire order.
                            if (tag == 10) {
                                if (!h.q0()) {
                                    h = GeneratedMessageLite.a(h);
                                }
                                h.add(input.a(zzz.l(), registry));
                                continue;
                            }
                            // 16 = (2 << 3) | 0, which is field 2 as a varint. A later occurrence
                            // overwrites an earlier value.
                            if (tag == 16) {
                                this.i = input.h();
                                continue;
                            }
                            // Unknown fields are skipped; a false result means the end of the message
                            if (input.d(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        e.a(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
                        wrapped.a(this);
                        throw new RuntimeException(wrapped);
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (k == null) {
                    synchronized (zzad.class) {
                        if (k == null) {
                            k = new GeneratedMessageLite.DefaultInstanceBasedParser<>(j);
                        }
                    }
                }
                return k;
            default:
                throw new UnsupportedOperationException();
        }
        return j;
    }

    @Override
    public int c() {
        // -1 means the size has not been computed yet. The sum is stored in f_3 so later calls
        // return it directly.
        int size = this.f_3;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (int index = 0; index < h.size(); index++) {
            size += CodedOutputStream.b(1, h.get(index));
        }
        if (this.i != 0L) {
            size += CodedOutputStream.f(2, this.i);
        }
        this.f_3 = size;
        return size;
    }

    @Override
    public void a(CodedOutputStream stream) throws IOException {
        for (int index = 0; index < h.size(); index++) {
            stream.a(1, h.get(index));
        }
        if (this.i != 0L) {
            stream.b(2, this.i);
        }
    }

    /**
     * This builder is based on the default instance j and declares no setters of its own.
     */
    public static final class zza extends GeneratedMessageLite.Builder<zzad, zza> implements zzae {
        private zza() {
            super(zzad.j);
        }
    }
}
