/*
 * Row of the records list whose fields carry @Expose for Gson. A saved entry shows each field
 * under its own name, for example "nom":"Anna". posicio has no setter, so only Gson's reflection
 * fills it.
 */
package com.torvitra.solitaires.freecell.classes;

import com.google.gson.annotations.Expose;

/**
 * One row of the records list; also what MainActivity saves as "my record".
 */
public class Record
{
	@Expose
	private String idUser = 																			null;
	@Expose
	private String nom = 																				null;
	@Expose
	private int punts = 																					0;
	@Expose
	private int posicio = 																				0;

	public String getIdUser(){
		return idUser;
	}
	public void setIdUser(String idUser){
		this.idUser = idUser;
	}
	public String getNom(){
		return nom;
	}
	public void setNom(String nom){
		this.nom = nom;
	}
	public int getPunts(){
		return punts;
	}
	public void setPunts(int punts){
		this.punts = punts;
	}
	public int getPosicio(){
		return posicio;
	}
}
