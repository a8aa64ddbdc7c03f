// Stand-in for the Flutter embedding: the type only.
package io.flutter.plugin.common;

public class BasicMessageChannel<T> {
}
