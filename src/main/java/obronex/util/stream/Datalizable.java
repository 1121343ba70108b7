package obronex.util.stream;

/**
 * Defines a generic binary data stream reader and writer. This is an utility
 * interface to make it easier to implementing classes to implement both the
 * reader and writer.
 * 
 * 
 */
public interface Datalizable extends DataReadable, DataWritable {
}
