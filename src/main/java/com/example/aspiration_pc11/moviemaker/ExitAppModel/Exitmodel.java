package com.example.aspiration_pc11.moviemaker.ExitAppModel;

/**
 * Element type of BaseActivity.exitmodelArrayList; nothing reads or writes its entries.
 */
public class Exitmodel {
}
