// Stand-in for the Flutter embedding: carries method calls as objects, not encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, MethodCall call, MethodChannel.Result result);

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
