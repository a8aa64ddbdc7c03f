// Stand-in for the Flutter embedding: the type only.
package io.flutter.embedding.android;

public class FlutterFragment {
}
