// Stand-in for the QQ SDK (com.tencent.tauth): the error a failed QQ call reports (the stand-in
// "QQ" never fails, so it carries nothing).
package com.tencent.tauth;

public class UiError {
}
