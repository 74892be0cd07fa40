/*
 * A protobuf lite message with one int field 3 held in h, sixteen string fields (4 to 17, 26 and
 * 27), and a repeated string field 31 held in y. The dispatch method a(...) creates instances and
 * builders, merges through a visitor, parses tags from a CodedInputStream and lazily builds the
 * parser. c() and a(CodedOutputStream) size and write the fields in ascending field-number order
 * under the same skip rules. The nested zza builder sets eight of the fields, and its string
 * setters reject null.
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

public final class zzb extends GeneratedMessageLite<zzb, zzb.zza> implements zzc {
    /**
     * The parser is created by GET_PARSER under a lock on zzb.class. volatile lets the unlocked
     * first check see a fully built parser.
     */
    private static volatile Parser<zzb> A;
    /**
     * The shared default instance is returned by l(), used as the base of builders from m() and
     * used as the template for the parser.
     */
    private static final zzb z = new zzb();
    /**
     * g changes only in the merge-from visit, where other's bits are OR-ed in.
     */
    private int g;
    /**
     * Field 3 is an int written as a varint. A value of 0 counts as unset and is skipped by both
     * c() and the writer.
     */
    private int h;
    /**
     * The string fields start empty rather than null. An empty string counts as unset everywhere
     * in this class, so a field set to an empty string is left out of the encoding.
     */
    private String i = "";
    private String j = "";
    private String k = "";
    private String l = "";
    private String m = "";
    private String n = "";
    private String o = "";
    private String p = "";
    private String q = "";
    private String r = "";
    private String s = "";
    private String t = "";
    private String u = "";
    private String v = "";
    private String w = "";
    private String x = "";
    /**
     * Field 31 keeps its entries in order, and every entry is written, including empty ones.
     */
    private Internal.ProtobufList<String> y = GeneratedMessageLite.j();

    static {
        z.h();
    }

    private zzb() {
    }

    public static zzb l() {
        return z;
    }

    public static zza m() {
        return z.e();
    }

    public static Parser<zzb> n() {
        return z.g();
    }

    @Override
    protected final Object a(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Every case answers one MethodToInvoke request. GET_DEFAULT_INSTANCE and
        // MERGE_FROM_STREAM leave the switch and reach the final return of z.
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new zzb();
            case IS_INITIALIZED:
                return z;
            case MAKE_IMMUTABLE:
                y.s();
                return null;
            case NEW_BUILDER:
                return new zza();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                zzb other = (zzb) arg1;
                // Each scalar is passed with presence flags for this and other: non-zero for h,
                // non-empty for the strings. y is handed over as a whole list.
                h = visitor.a(h != 0, h, other.h != 0, other.h);
                i = visitor.a(!i.isEmpty(), i, !other.i.isEmpty(), other.i);
                j = visitor.a(!j.isEmpty(), j, !other.j.isEmpty(), other.j);
                k = visitor.a(!k.isEmpty(), k, !other.k.isEmpty(), other.k);
                l = visitor.a(!l.isEmpty(), l, !other.l.isEmpty(), other.l);
                m = visitor.a(!m.isEmpty(), m, !other.m.isEmpty(), other.m);
                n = visitor.a(!n.isEmpty(), n, !other.n.isEmpty(), other.n);
                o = visitor.a(!o.isEmpty(), o, !other.o.isEmpty(), other.o);
                p = visitor.a(!p.isEmpty(), p, !other.p.isEmpty(), other.p);
                q = visitor.a(!q.isEmpty(), q, !other.q.isEmpty(), other.q);
                r = visitor.a(!r.isEmpty(), r, !other.r.isEmpty(), other.r);
                s = visitor.a(!s.isEmpty(), s, !other.s.isEmpty(), other.s);
                t = visitor.a(!t.isEmpty(), t, !other.t.isEmpty(), other.t);
                u = visitor.a(!u.isEmpty(), u, !other.u.isEmpty(), other.u);
                v = visitor.a(!v.isEmpty(), v, !other.v.isEmpty(), other.v);
                w = visitor.a(!w.isEmpty(), w, !other.w.isEmpty(), other.w);
                x = visitor.a(!x.isEmpty(), x, !other.x.isEmpty(), other.x);
                y = visitor.a(y, other.y);
                // Only the merge-from visitor ORs other's bits into g.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.a) {
                    g |= other.g;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Inside the switch, continue jumps straight back to the while loop. break only
                // leaves the switch and falls through to done = true, which ends the loop.
                while (!done) {
                    try {
                        int tag = input.r();
                        switch (tag) {
                            // A tag of 0 ends parsing.
                            case 0:
                                break;
                            // A tag is (field << 3) | wire type. 24 = (3 << 3) | 0 is field 3 as a
                            // varint, and each string tag is (n << 3) | 2, for example 34 for
                            // field 4 and 42 for field 5.
                            case 24:
                                h = input.g();
                                continue;
                            case 34:
                                i = input.q();
                                continue;
                            case 42:
                                j = input.q();
                                continue;
                            // 50 and 58 (fields 6 and 7) fill m and n, while 66 and 74 (fields 8
                            // and 9) fill k and l, so member letters and field numbers are out of
                            // step.
                            case 50:
                                m = input.q();
                                continue;
                            case 58:
                                n = input.q();
                                continue;
                            case 66:
                                k = input.q();
                                continue;
                            case 74:
                                l = input.q();
                                continue;
                            case 82:
                                o = input.q();
                                continue;
                            case 90:
                                p = input.q();
                                continue;
                            case 98:
                                q = input.q();
                                continue;
                            case 106:
                                r = input.q();
                                continue;
                            case 114:
                                s = input.q();
                                continue;
                            case 122:
                                t = input.q();
                                continue;
                            // 130 = (16 << 3) | 2, and 138 is field 17. Both are at least 128, so
                            // they take two bytes as varint tags.
                            case 130:
                                u = input.q();
                                continue;
                            case 138:
                                v = input.q();
                                continue;
                            // 210 = (26 << 3) | 2 and 218 = (27 << 3) | 2 fill w and x.
                            case 210:
                                w = input.q();
                                continue;
                            case 218:
                                x = input.q();
                                continue;
                            // 250 = (31 << 3) | 2. Each occurrence appends one string to y, so
                            // repeats accumulate instead of overwriting.
                            case 250: {
                                String value = input.q();
                                if (!y.q0()) {
                                    y = GeneratedMessageLite.a(y);
                                }
                                y.add(value);
                                continue;
                            }
                            // Any other tag lands here, including fields 1, 2, 18 to 25 and 28 to
                            // 30.
                            default:
                                // Unknown fields are skipped; a false result means the end of the message
                                if (!input.d(tag)) {
                                    break;
                                }
                                continue;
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
                // The first check skips the lock once A is set. The second check, inside the lock,
                // stops two threads from each building a parser.
                if (A == null) {
                    synchronized (zzb.class) {
                        if (A == null) {
                            A = new GeneratedMessageLite.DefaultInstanceBasedParser<>(z);
                        }
                    }
                }
                return A;
            default:
                throw new UnsupportedOperationException();
        }
        return z;
    }

    @Override
    public int c() {
        // A cached value other than -1 is returned as is; otherwise the size is summed, stored in
        // f_3 and returned.
        int size = this.f_3;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Each field is counted under the same condition and in the same order the writer uses, so
        // the size matches the bytes written.
        if (h != 0) {
            size += CodedOutputStream.g(3, h);
        }
        if (!i.isEmpty()) {
            size += CodedOutputStream.b(4, i);
        }
        if (!j.isEmpty()) {
            size += CodedOutputStream.b(5, j);
        }
        if (!m.isEmpty()) {
            size += CodedOutputStream.b(6, m);
        }
        if (!n.isEmpty()) {
            size += CodedOutputStream.b(7, n);
        }
        if (!k.isEmpty()) {
            size += CodedOutputStream.b(8, k);
        }
        if (!l.isEmpty()) {
            size += CodedOutputStream.b(9, l);
        }
        if (!o.isEmpty()) {
            size += CodedOutputStream.b(10, o);
        }
        if (!p.isEmpty()) {
            size += CodedOutputStream.b(11, p);
        }
        if (!q.isEmpty()) {
            size += CodedOutputStream.b(12, q);
        }
        if (!r.isEmpty()) {
            size += CodedOutputStream.b(13, r);
        }
        if (!s.isEmpty()) {
            size += CodedOutputStream.b(14, s);
        }
        if (!t.isEmpty()) {
            size += CodedOutputStream.b(15, t);
        }
        if (!u.isEmpty()) {
            size += CodedOutputStream.b(16, u);
        }
        if (!v.isEmpty()) {
            size += CodedOutputStream.b(17, v);
        }
        if (!w.isEmpty()) {
            size += CodedOutputStream.b(26, w);
        }
        if (!x.isEmpty()) {
            size += CodedOutputStream.b(27, x);
        }
        // The tag bytes of field 31 are added after the loop. Because 250 is above 127, its varint
        // tag needs two bytes, so three entries add 3 * 2 = 6 bytes on top of listSize.
        int listSize = 0;
        for (int index = 0; index < y.size(); index++) {
            listSize += CodedOutputStream.a(y.get(index));
        }
        // Every entry of the repeated field 31 carries a two-byte tag
        size += listSize + y.size() * 2;
        this.f_3 = size;
        return size;
    }

    @Override
    public void a(CodedOutputStream stream) throws IOException {
        // Fields go out in ascending field-number order, from 3 first to 31 last. c() mirrors this
        // order, not the order the members are declared in.
        if (h != 0) {
            stream.c(3, h);
        }
        if (!i.isEmpty()) {
            stream.a(4, i);
        }
        if (!j.isEmpty()) {
            stream.a(5, j);
        }
        // m and n (fields 6 and 7) are written before k and l (fields 8 and 9).
        if (!m.isEmpty()) {
            stream.a(6, m);
        }
        if (!n.isEmpty()) {
            stream.a(7, n);
        }
        if (!k.isEmpty()) {
            stream.a(8, k);
        }
        if (!l.isEmpty()) {
            stream.a(9, l);
        }
        if (!o.isEmpty()) {
            stream.a(10, o);
        }
        if (!p.isEmpty()) {
            stream.a(11, p);
        }
        if (!q.isEmpty()) {
            stream.a(12, q);
        }
        if (!r.isEmpty()) {
            stream.a(13, r);
        }
        if (!s.isEmpty()) {
            stream.a(14, s);
        }
        if (!t.isEmpty()) {
            stream.a(15, t);
        }
        if (!u.isEmpty()) {
            stream.a(16, u);
        }
        if (!v.isEmpty()) {
            stream.a(17, v);
        }
        if (!w.isEmpty()) {
            stream.a(26, w);
        }
        if (!x.isEmpty()) {
            stream.a(27, x);
        }
        // Every y entry is written under field 31, with no emptiness check.
        for (int index = 0; index < y.size(); index++) {
            stream.a(31, y.get(index));
        }
    }

    /**
     * The setters map to fields out of letter order: a(int) sets h (3), a(String) sets l (9), b
     * sets v (17), c sets k (8), d sets r (13), e sets i (4), f sets m (6) and g sets j (5).
     */
    public static final class zza extends GeneratedMessageLite.Builder<zzb, zza> implements zzc {
        private zza() {
            super(zzb.z);
        }

        /**
         * The value is a primitive, so there is no null check. A value of 0 leaves field 3 out of
         * the encoding.
         */
        public zza a(int value) {
            l();
            e.h = value;
            return this;
        }

        /**
         * l() runs before the null check. A null value then throws NullPointerException and leaves
         * the field unchanged.
         */
        public zza a(String value) {
            l();
            if (value == null) {
                throw new NullPointerException();
            }
            e.l = value;
            return this;
        }

        /**
         * An empty string is accepted, and it removes field 17 from the encoded output.
         */
        public zza b(String value) {
            l();
            if (value == null) {
                throw new NullPointerException();
            }
            e.v = value;
            return this;
        }

        public zza c(String value) {
            l();
            if (value == null) {
                throw new NullPointerException();
            }
            e.k = value;
            return this;
        }

        public zza d(String value) {
            l();
            if (value == null) {
                throw new NullPointerException();
            }
            e.r = value;
            return this;
        }

        public zza e(String value) {
            l();
            if (value == null) {
                throw new NullPointerException();
            }
            e.i = value;
            return this;
        }

        public zza f(String value) {
            l();
            if (value == null) {
                throw new NullPointerException();
            }
            e.m = value;
            return this;
        }

        public zza g(String value) {
            l();
            if (value == null) {
                throw new NullPointerException();
            }
            e.j = value;
            return this;
        }
    }
}
