// Stand-in for vivo's push SDK: a tapped notification (the type only).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
