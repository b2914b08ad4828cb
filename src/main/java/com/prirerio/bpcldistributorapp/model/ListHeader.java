/*
 * Header row for a grouped list, carrying a name, an area and a child count, and ordered
 * numerically by its name.
 */
package com.prirerio.bpcldistributorapp.model;

public class ListHeader implements Comparable<ListHeader> {

    private String header_name;
    private String header_area;
    private int no_of_child;

    public ListHeader(String header_name,String header_area, int no_of_child) {
        this.header_name = header_name;
        this.header_area=header_area;
        this.no_of_child = no_of_child;
    }

    public String getHeader_area() {
        return header_area;
    }

    public void setHeader_area(String header_area) {
        this.header_area = header_area;
    }

    public String getHeader_name() {
        return header_name;
    }

    public void setHeader_name(String header_name) {
        this.header_name = header_name;
    }

    public int getNo_of_child() {
        return no_of_child;
    }

    public void setNo_of_child(int no_of_child) {
        this.no_of_child = no_of_child;
    }

    @Override
    public int compareTo(ListHeader another) {

        // Orders headers by the integer value of header_name, so names must be numeric: "10" sorts
        // after "9", unlike string order, and "007" equals "7". Only the other header's name is
        // trimmed, so " 9" is accepted on that side, but a padded name on this side throws
        // NumberFormatException.
        if(Integer.parseInt(header_name)==Integer.parseInt(another.header_name.trim().toString()))
        {
            return 0;
        }else if (Integer.parseInt(header_name)>Integer.parseInt(another.header_name.trim().toString())){
            return 1;
        }else
        {
            return -1;
        }


    }
}
