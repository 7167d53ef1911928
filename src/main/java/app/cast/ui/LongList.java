/*
 * List type specialised to Long elements, adding no methods of its own.
 */
package app.cast.ui;

public interface LongList extends ProtobufList<Long> {
}
