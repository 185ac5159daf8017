/*
 * Evaluates a binary arithmetic expression tree exactly, using integer fractions. A node is either
 * a leaf holding initN or an inner node whose n1 and n2 subtrees are joined by operator, one of +,
 * -, * or /. getResult recurses into both children, then combines their three-slot results and
 * reduces the outcome with zuiDaGongYueShu. getResultStr turns the root's result into text such as
 * "7" or "1/2", and index is only stored and read back here.
 */
package com.edu.qgclient.learn.doubleteacher.httpentity;

public class Game24Data {
    /**
     * 初始化的数据
     */
    private Integer initN = null;
    /**
     * 左边操作的值
     */
    private Game24Data n1 = null;
    /**
     * 右边操作的值
     */
    private Game24Data n2 = null;
    /**
     * 运算符号
     */
    private String operator = "";

    /**
     * 保存位置
     */
    private int index = -1;

    public Integer getInitN() {
        return initN;
    }

    public void setInitN(Integer initN) {
        this.initN = initN;
    }

    public Game24Data getN1() {
        return n1;
    }

    public void setN1(Game24Data n1) {
        this.n1 = n1;
    }

    public Game24Data getN2() {
        return n2;
    }

    public void setN2(Game24Data n2) {
        this.n2 = n2;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     *  计算出的结果，最终结果
     */
    public String getResultStr(){
        // A null numerator occurs when the operator matched none of the four cases, and gives an
        // empty string. Otherwise a fraction prints as numerator/denominator, so the slots 1, "/",
        // 2 give "1/2", and a whole number prints on its own.
        Object[] result = getResult();
        if (result[0] == null)
            return "";
        if (result[1] != null)
            return result[0]+"/"+result[2];
        return  result[0].toString();
    }

    /**
     *   计算结果
     * @return
     *  0:分子； 1：是分数时为"/"；  2：分母
     */
    public Object[] getResult(){

        // All three slots start null; slot 1 stays null for a whole number, and an unmatched
        // operator leaves every slot null.
        Object[] result = new Object[3];

        // A non-null initN marks a leaf and ends the recursion; an inner node needs both n1 and n2
        // set, because each is called without a null check.
        if (initN != null){
            //如果是最后一个，则返回计算结果,就是当前值
            result[0] = initN;
        }else{
            //获取左边结果
            Object[] resultN1 = n1.getResult();
            //获取右边结果
            Object[] resultN2 = n2.getResult();
            //根据运算符号，算出结果
            switch (operator){
                // Whole numbers add directly. Otherwise each side is lifted to a fraction, using
                // denominator 1 when slot 1 is null, then the fractions are cross-multiplied and
                // reduced. Example: 1/3 + 1/6 gives 9 over 18, the gcd is 9, so the result is 1/2;
                // 1/2 + 1/2 reduces to 1/1 and returns the whole number 1.
                case "+": {
                    //加法
                    if (resultN1[1] == null && resultN2[1] == null ) {
                        //如果都没有分母，直接加起来
                        result[0] = ((int) resultN1[0] + (int) resultN2[0]);
                    }else{
                        //计算分子分母的结果
                        int f1 = (int) resultN1[0];

                        int f1_d = (int) (resultN1[1] != null?resultN1[2]:1);

                        int f2 = (int) resultN2[0];
                        int f2_d = (int) (resultN2[1] != null?resultN2[2]:1);

                        f1 = f1 * f2_d + (f1_d * f2);
                        f1_d = (f1_d * f2_d);

                        int gcd = zuiDaGongYueShu(f1,f1_d);

                        f1 /= gcd;
                        f1_d /= gcd;

                        // A reduced fraction whose denominator divides the numerator collapses to
                        // a whole number, so a parent node can take the integer branch.
                        if (f1%f1_d == 0){//整除
                            result[0] = f1/f1_d;
                        }else{
                            result[0] = f1;
                            result[1] = "/";
                            result[2] = f1_d;
                        }
                    }
                    break;
                }
                // Follows the same steps as addition but subtracts the cross terms; 1/2 - 1/3
                // gives 3 - 2 = 1 over 6, so the result is 1/6. A negative numerator keeps its
                // sign because the gcd is taken on absolute values.
                case "-": {
                    //减法
                    if (resultN1[1] == null && resultN2[1] == null ) {
                        //如果都没有分母，直接相减
                        result[0] = ((int) resultN1[0] - (int) resultN2[0]);
                    }else{
                        //计算分子分母的结果
                        int f1 = (int) resultN1[0];

                        int f1_d = (int) (resultN1[1] != null?resultN1[2]:1);

                        int f2 = (int) resultN2[0];
                        int f2_d = (int) (resultN2[1] != null?resultN2[2]:1);

                        f1 = f1 * f2_d - (f1_d * f2);
                        f1_d = (f1_d * f2_d);

                        int gcd = zuiDaGongYueShu(f1,f1_d);

                        f1 /= gcd;
                        f1_d /= gcd;

                        if (f1%f1_d == 0){//整除
                            result[0] = f1/f1_d;
                        }else{
                            result[0] = f1;
                            result[1] = "/";
                            result[2] = f1_d;
                        }
                    }
                    break;
                }
                // Numerators and denominators multiply straight across before reducing; 2/3 * 3/4
                // gives 6 over 12, the gcd is 6, so the result is 1/2.
                case "*": {
                    //乘法
                    if (resultN1[1] == null && resultN2[1] == null ) {
                        //如果都没有分母，直接相乘
                        result[0] = ((int) resultN1[0] * (int) resultN2[0]);
                    }else{
                        //计算分子分母的结果
                        int f1 = (int) resultN1[0];
                        int f1_d = (int) (resultN1[1] != null?resultN1[2]:1);
                        int f2 = (int) resultN2[0];
                        int f2_d = (int) (resultN2[1] != null?resultN2[2]:1);
                        f1 = f1 * f2;
                        f1_d = f1_d * f2_d;

                        int gcd = zuiDaGongYueShu(f1,f1_d);

                        f1 /= gcd;
                        f1_d /= gcd;

                        if (f1%f1_d == 0){//整除
                            result[0] = f1/f1_d;
                        }else{
                            result[0] = f1;
                            result[1] = "/";
                            result[2] = f1_d;
                        }
                    }
                    break;
                }
                // Two whole numbers become f1 over f2, reduced by their gcd: 8 / 3 stays 8/3, and
                // 6 / 3 reduces to 2/1 and returns 2. A zero divisor ends in an
                // ArithmeticException, thrown by the modulo by zero or, for 0 / 0, by the division
                // by a gcd of 0.
                case "/": {
                    //除法
                    if (resultN1[1] == null && resultN2[1] == null ) {
                        //如果都没有分母，约分后得出结果
                        int f1 = (int) resultN1[0];
                        int f2 = (int) resultN2[0];
                        int gcd = zuiDaGongYueShu(f1,f2);

                        f1 /= gcd;
                        f2 /= gcd;

                        if (f1%f2 == 0){//整除
                            result[0] = f1/f2;
                        }else{
                            result[0] = f1;
                            result[1] = "/";
                            result[2] = f2;
                        }

                    }else{
                        //计算分子分母的结果
                        int f1 = (int) resultN1[0];
                        int f1_d = (int) (resultN1[1] != null?resultN1[2]:1);

                        int f2 = (int) resultN2[0];
                        int f2_d = (int) (resultN2[1] != null?resultN2[2]:1);

                        // Dividing by a fraction multiplies by its reciprocal: 1/2 divided by 3/4
                        // gives 4 over 6, the gcd is 2, so the result is 2/3.
                        f1 = f1 * f2_d;
                        f1_d = f1_d * f2;

                        int gcd = zuiDaGongYueShu(f1,f1_d);
                        f1 /= gcd;
                        f1_d /= gcd;

                        if (f1%f1_d == 0){//整除
                            result[0] = f1/f1_d;
                        }else{
                            result[0] = f1;
                            result[1] = "/";
                            result[2] = f1_d;
                        }

                    }
                    break;
                }
            }


        }

        return result;
    }

    /**
     * Euclid's algorithm on absolute values. It swaps the arguments so the first is the larger,
     * returns the first once the second is 0, and otherwise recurses on (y, x % y). Example: (9,
     * 18) swaps to (18, 9), then becomes (9, 0) and returns 9; two zeros return 0.
     */
    private int zuiDaGongYueShu(int x, int y) {
        if (x < 0) {
            x = -x;
        }
        if (y < 0) {
            y = -y;
        }
        if (x < y) {
            return zuiDaGongYueShu(y, x);
        }
        if (y == 0) {
            return x;
        }
        return zuiDaGongYueShu(y, x % y);
    }

}
