package v7;

abstract class d_2 extends w7.b_2 {
}
