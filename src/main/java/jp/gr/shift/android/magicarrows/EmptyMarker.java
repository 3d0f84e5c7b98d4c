package jp.gr.shift.android.magicarrows;

/**
 * エンプティーマーカークラス
 * 何も状態を持たない
 */
public final class EmptyMarker {
}
