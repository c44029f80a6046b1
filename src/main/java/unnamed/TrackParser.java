/*
 * Parses a sample payload into a ParseResult in one of two ways, chosen by trackType. Type 0 walks
 * a table section bit by bit, taking a base url and a path from each entry's descriptors and
 * emitting an AitEntry when both are present. Any other type reads one EventEntry made of two
 * strings, two longs and the remaining bytes.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public final class TrackParser extends SampleReader {

  public final int trackType;

  public TrackParser(int trackType) {
    this.trackType = trackType;
  }

  public static EventEntry parseEntry(ByteReader byteReader) {
    String scheme = byteReader.readString();
    // A missing scheme or value throws NullPointerException here rather than later.
    Objects.requireNonNull(scheme);
    String value = byteReader.readString();
    Objects.requireNonNull(value);
    long duration = byteReader.readLong();
    long id = byteReader.readLong();
    // The data is everything after the two longs up to the reader's limit, copied into a new
    // array.
    byte[] data = Arrays.copyOfRange(byteReader.data, byteReader.position, byteReader.limit);
    return new EventEntry(scheme, value, duration, id, data);
  }

  @Override
  public ParseResult parseTracks(ParseOptions parseOptions, ByteBuffer payload) {
    switch (trackType) {
      case 0:
        byte tableId = payload.get();
        // Only tables with id 0x74 are parsed.
        if (tableId != 0x74) {
          return null;
        } else {
          byte[] data = payload.array();
          BitReader reader = new BitReader(data, payload.limit());
          reader.skipBits(12);
          int sectionLength = reader.readBits(12);
          // Four bytes come off the section end: with the reader at byte 3 and a length of 20,
          // entries are read only while the position is below byte 19.
          int sectionEnd = (reader.getBytePosition() + sectionLength) - 4;
          reader.skipBits(44);
          reader.skipBytes(reader.readBits(12));
          reader.skipBits(16);
          ArrayList entries = new ArrayList();

          // Each pass reads one entry: a control code followed by a descriptor block of
          // descriptorsLength bytes.
          while (reader.getBytePosition() < sectionEnd) {
            reader.skipBits(48);
            int controlCode = reader.readBits(8);
            reader.skipBits(4);
            int descriptorsLength = reader.readBits(12);
            int descriptorsEnd = reader.getBytePosition() + descriptorsLength;
            // Reset for each entry, so an entry only uses urls and paths from its own descriptors,
            // and a later url record overwrites an earlier one.
            String baseUrl = null;
            String path = null;

            while (reader.getBytePosition() < descriptorsEnd) {
              int descriptorTag = reader.readBits(8);
              int descriptorLength = reader.readBits(8);
              int descriptorEnd = reader.getBytePosition() + descriptorLength;
              // Tag 2 with protocol 3 holds url records, tag 21 holds the path as ASCII, and any
              // other tag is skipped by its length.
              if (descriptorTag == 2) {
                int protocolId = reader.readBits(16);
                reader.skipBits(8);
                if (protocolId == 3) {
                  while (reader.getBytePosition() < descriptorEnd) {
                    int urlLength = reader.readBits(8);
                    byte[] urlBytes = new byte[urlLength];
                    reader.readBytes(urlBytes, urlLength);
                    baseUrl = new String(urlBytes, StandardCharsets.US_ASCII);
                    int extensionCount = reader.readBits(8);

                    for (int i = 0; i < extensionCount; ++i) {
                      reader.skipBytes(reader.readBits(8));
                    }
                  }
                }
              } else if (descriptorTag == 21) {
                byte[] pathBytes = new byte[descriptorLength];
                reader.readBytes(pathBytes, descriptorLength);
                path = new String(pathBytes, StandardCharsets.US_ASCII);
              }

              // Jumping to the declared end skips unread or unknown bytes, so the next descriptor
              // starts aligned; setPosition takes bits, hence the factor of 8.
              reader.setPosition(descriptorEnd * 8);
            }

            reader.setPosition(descriptorsEnd * 8);
            if (baseUrl != null && path != null) {
              // The url is the base url followed directly by the path, with no separator added.
              entries.add(new AitEntry(baseUrl.concat(path), controlCode));
            }
          }

          // An empty list returns null, just as a wrong table id does.
          if (entries.isEmpty()) {
            return null;
          } else {
            return new ParseResult(entries);
          }
        }
      default:
        ByteReader byteReader = new ByteReader(payload.array(), payload.limit());
        return new ParseResult(new Sample[] {parseEntry(byteReader)});
    }
  }
}
