package common.backflip.advert;

/**
 * 広告の読み込み処理を表すインタフェース。
 */
public interface AdTask {
}
