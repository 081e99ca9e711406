package br.com.velroza.pj.Model.Report;

import br.com.velroza.pj.Model.Position;

/** Uma posição do relatório de percurso. */
public class Route extends Position {
}
