package cn.miverix.master.biz;

public class BusHolder {
    public static com.f.a.b_2 bus = new com.f.a.b_2();
}
