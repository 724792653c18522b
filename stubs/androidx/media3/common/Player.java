// A plain stand-in for media3's Player interface, which can't be had here: the type a PlayerView
// shows. The screens call none of its members.
package androidx.media3.common;

public interface Player {
}
